package com.torbevik.oimenu.Cart;

import android.view.View;

/**
 * Forwards the click, with its view, to the fragment's onSendClick.
 */
class CartViewClickListener implements View.OnClickListener {

    final CartFragment fragment;

    CartViewClickListener(CartFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {
        fragment.onSendClick(view);
    }
}

/*
 * Click listener that hands the send-order tap straight to CartFragment.onSendClick, passing the
 * tapped view along so the fragment does the sending.
 */
package com.torbevik.oimenu.Cart;

import android.view.View;

/**
 * Forwards the click, with its view, to the fragment's onSendClick.
 */
class SendOrderClickListener implements View.OnClickListener {

    final CartFragment fragment;

    SendOrderClickListener(CartFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {
        fragment.onSendClick(view);
    }
}

package com.torbevik.oimenu.Cart;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

/**
 * Closes the cart through the main activity. The clicked view is not used.
 */
class AddMoreItemsClickListener implements View.OnClickListener {

    final CartFragment fragment;


    AddMoreItemsClickListener(CartFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view)
    {
        AppGlobal.getInstance().getMainActivity().closeDrawer();

    }
}

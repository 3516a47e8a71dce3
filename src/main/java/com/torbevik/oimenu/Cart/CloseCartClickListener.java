/*
 * Click listener that closes the main activity's drawer, where the cart lives, whichever view was
 * tapped.
 */
package com.torbevik.oimenu.Cart;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

/**
 * Closes the cart through the main activity: the add-more-items button and the close taps.
 */
class CloseCartClickListener implements View.OnClickListener {

    final CartFragment fragment;


    CloseCartClickListener(CartFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view)
    {
        // The activity is reached through AppGlobal, so it must already be registered there, as
        // MainActivity.onCreate does first.
        AppGlobal.getInstance().getMainActivity().closeDrawer();

    }
}

/*
 * Closes the cart fragment's open message dialog, then reopens the main activity's drawer and
 * re-prepares the cart.
 */
package com.torbevik.oimenu.Cart;

import com.torbevik.oimenu.Base.AppGlobal;

class CartDismissTask implements Runnable {

    final CartFragment fragment;

    CartDismissTask(CartFragment fragment) {
        this.fragment = fragment;
    }

    public void run() { if (fragment.messageDialog != null) {
        fragment.messageDialog.dismiss();
        // Clearing the field turns any later run into a no-op.
        fragment.messageDialog = null;

        // Refresh the cart.
        AppGlobal.getInstance().getMainActivity().openDrawer();
        fragment.prepare();
        }
    }
}

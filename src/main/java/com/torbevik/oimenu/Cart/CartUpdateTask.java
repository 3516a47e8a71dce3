/*
 * Same steps as the dismiss task: closes the fragment's open message dialog, reopens the drawer
 * and re-prepares the cart.
 */
package com.torbevik.oimenu.Cart;

import com.torbevik.oimenu.Base.AppGlobal;

class CartUpdateTask implements Runnable {

    final CartFragment fragment;

    CartUpdateTask(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() { if (fragment.messageDialog != null) {
        fragment.messageDialog.dismiss();
        // Nulling the dialog stops a repeated run from acting twice.
        fragment.messageDialog = null;

        // Refresh the cart.
        AppGlobal.getInstance().getMainActivity().openDrawer();
        fragment.prepare();
        }
    }
}

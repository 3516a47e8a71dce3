/*
 * A click handler that closes the drawer of the MainActivity held by the AppGlobal singleton,
 * whichever view was clicked.
 */
package com.torbevik.oimenu.Waiter;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class CloseClickListener implements View.OnClickListener {
    final WaiterFragment fragment;

    CloseClickListener(WaiterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        AppGlobal.getInstance().getMainActivity().closeDrawer();
    }
}

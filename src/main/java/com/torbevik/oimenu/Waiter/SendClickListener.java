/*
 * A click handler that forwards the send button click, with its view, to
 * WaiterFragment.onSendClicked.
 */
package com.torbevik.oimenu.Waiter;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final WaiterFragment fragment;

    SendClickListener(WaiterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onSendClicked(v);
    }
}

/*
 * Handles the close button of AskValueDialog. After the throttle check it calls onAskValueClosed,
 * which the cancel button never triggers, and then dismisses the dialog.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class AskValueCloseListener implements View.OnClickListener {
    final AskValueDialog owner;

    AskValueCloseListener(AskValueDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        owner.listener.onAskValueClosed();

        owner.dialog.dismiss();
    }
}

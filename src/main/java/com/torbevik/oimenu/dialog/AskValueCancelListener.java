/*
 * Handles the cancel button of AskValueDialog. After the throttle check it reports an empty value
 * through onAskValueConfirmed, not onAskValueClosed, and then dismisses the dialog.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class AskValueCancelListener implements View.OnClickListener {
    final AskValueDialog owner;

    AskValueCancelListener(AskValueDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        owner.listener.onAskValueConfirmed("");

        owner.dialog.dismiss();
    }
}

/*
 * Handles the start dialog's close button by ending the app. Nothing happens unless AppGlobal
 * reports the throttle ready. Otherwise it clears this package's preferred-activity defaults,
 * finishes the hosting activity, moves its task to the back and exits the process.
 */
package com.torbevik.oimenu.dialog;

import android.app.Activity;
import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class CloseAppListener implements View.OnClickListener {

    final StartDialog startDialog;

    CloseAppListener(StartDialog startDialog) {
        this.startDialog = startDialog;
    }

    @Override
    public void onClick(View v) {
        if (!AppGlobal.getInstance().isThrottleReady())
            return;
        startDialog.context.getPackageManager().clearPackagePreferredActivities(startDialog.context.getPackageName());
        ((Activity) startDialog.context).finish();
        ((Activity) startDialog.context).moveTaskToBack(true);
        System.exit(0);
    }
}

/*
 * Runnable that logs a force-close error and then dismisses the activity's loading indicator.
 */
package com.torbevik.oimenu;

import android.util.Log;

class ForceCloseRunnable implements Runnable {
    final MainActivity activity;

    ForceCloseRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Log.e("ProgressDialog", "Force Close");

        activity.dismissLoading();
    }
}

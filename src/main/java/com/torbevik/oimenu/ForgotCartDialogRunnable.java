/*
 * Runnable that first adjusts the screen brightness and then shows a message dialog built from the
 * order-forgot and pending-cart strings.
 */
package com.torbevik.oimenu;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.alert.MessageDialog;

class ForgotCartDialogRunnable implements Runnable {
    final MainActivity activity;

    ForgotCartDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AppGlobal.getInstance().adjustScreenBrightness();

        // The numeric codes and the two empty strings are passed to MessageDialog as they stand.
        new MessageDialog(activity, activity, 6, 2, activity.getString(R.string.order_forgot_detail), activity.getString(R.string.order_forgot), activity.getString(R.string.pending_cart), "", "");
    }
}

/*
 * Handles a tap on the about dialog's background: unless AppGlobal's throttle blocks it, notifies
 * the optional listener and then dismisses the owning AboutDialog through its package-private
 * dialog field.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class AboutClickListener implements View.OnClickListener {
    final AboutDialog owner;
    final AboutDialog.AppAboutListener listener;

    AboutClickListener(AboutDialog owner, AboutDialog.AppAboutListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // A tap that arrives before the throttle is ready is dropped, and the dialog stays open.
        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        if (listener != null)
            listener.onAboutClicked();

        owner.dialog.dismiss();
    }
}

/*
 * Swaps the settings dialog for the reserve screen. It dismisses settings, keeps the main
 * activity's screen on, then opens a ReserveDialog with the main activity as both listener and
 * context.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;

class ShowReserveClickListener implements View.OnClickListener {
    final SettingsDialog owner;

    ShowReserveClickListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        owner.dialog.dismiss();

        // Keep-screen-on is set on the main activity's root view, so it stays in effect after the
        // reserve dialog closes.
        AppGlobal.getInstance().getMainActivity().findViewById(R.id.rlMainActivity).setKeepScreenOn(true);
        new ReserveDialog(AppGlobal.getInstance().getMainActivity(), AppGlobal.getInstance().getMainActivity());
    }
}

/*
 * Closes the settings dialog from its close control. After the throttle check it tells the
 * listener through onSettingsClosed, then dismisses the dialog.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class SelectCloseClickListener implements View.OnClickListener {
    final SettingsDialog owner;

    SelectCloseClickListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        owner.listener.onSettingsClosed();

        owner.dialog.dismiss();
    }
}

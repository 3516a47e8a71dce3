/*
 * Long-click listener that opens the settings dialog. It returns true so the long click counts as
 * consumed and no ordinary click follows.
 */
package com.torbevik.oimenu;

import android.view.View;

import com.torbevik.oimenu.dialog.SettingsDialog;

class LongClickDialogListener implements View.OnLongClickListener {
    final MainActivity activity;

    LongClickDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        new SettingsDialog(activity, activity, false, false);

        return true;
    }
}

/*
 * Click listener that opens the about dialog for the activity each time the view is clicked.
 */
package com.torbevik.oimenu;

import android.view.View;

import com.torbevik.oimenu.dialog.AboutDialog;

class OpenDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        new AboutDialog(activity, activity);
    }
}

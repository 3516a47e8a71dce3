/*
 * Focus listener that puts the activity window back into fullscreen whenever the watched view
 * loses focus; gaining focus does nothing.
 */
package com.torbevik.oimenu;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class FocusKeyboardListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    FocusKeyboardListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppGlobal.getInstance().enableFullscreen(activity.getWindow());
        }
    }
}

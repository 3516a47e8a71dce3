package com.torbevik.oimenu;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

/**
 * Opens the tab whose index is stored in the clicked view's tag.
 */
class TagClickListener implements View.OnClickListener {
    final MainActivity activity;

    TagClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Clicks closer together than 500 ms are ignored.
        if (AppGlobal.getInstance().isIntervalElapsed(500)) {
            // The tag must parse as an integer, or Integer.valueOf throws.
            activity.showTab(Integer.valueOf(v.getTag().toString()));
        }
    }
}

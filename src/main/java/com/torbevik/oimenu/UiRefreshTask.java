package com.torbevik.oimenu;

import java.util.TimerTask;

/**
 * Timer task that posts the activity's tickTask to the UI thread, because timer tasks run on the
 * timer's background thread.
 */
class UiRefreshTask extends TimerTask {
    final MainActivity activity;

    UiRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.runOnUiThread(activity.tickTask);
    }
}

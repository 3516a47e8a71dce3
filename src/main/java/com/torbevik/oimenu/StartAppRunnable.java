package com.torbevik.oimenu;

import android.util.Log;

/**
 * Runnable that logs the app start and loads the data, passing true for both loadData flags.
 */
class StartAppRunnable implements Runnable {
    final MainActivity activity;

    StartAppRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Log.e("GET DATA", "Start app");
        activity.loadData(true, true);
    }
}

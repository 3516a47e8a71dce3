package com.torbevik.oimenu;

/**
 * Switches to tab index 1 when run.
 */
class SwitchTabRunnable implements Runnable {
    final MainActivity activity;

    SwitchTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showTab(1);
    }
}

package com.torbevik.oimenu;

/**
 * Switches the order view to index 1 when run.
 */
class SwitchTabRunnable implements Runnable {
    final MainActivity activity;

    SwitchTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showOrderView(1);
    }
}

package com.torbevik.oimenu;

import java.util.TimerTask;

/**
 * Timer task that calls the activity's resetSync on every run, on the timer's own thread.
 */
class PollTask extends TimerTask {
    final MainActivity activity;

    PollTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.resetSync();
    }
}

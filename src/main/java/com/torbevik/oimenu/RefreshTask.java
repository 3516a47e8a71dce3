package com.torbevik.oimenu;

import java.util.TimerTask;

/**
 * Timer task that, on each run, sends status, adjusts brightness and checks promotions and
 * inactivity, in that order.
 */
class RefreshTask extends TimerTask {
    final MainActivity activity;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.sendStatus();

        activity.adjustBrightness();

        activity.checkPromotions();

        activity.checkInactivity();

        if (activity.errorShown) {
            // The flag is cleared before loading, so each shown error triggers a single reload.
            activity.errorShown = false;

            activity.loadData(false, false);
        }
    }
}

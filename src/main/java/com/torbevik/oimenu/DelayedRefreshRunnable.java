package com.torbevik.oimenu;

class DelayedRefreshRunnable implements Runnable {
    final ThemeSwitchRunnable parent;

    DelayedRefreshRunnable(ThemeSwitchRunnable parent) {
        this.parent = parent;
    }

    /**
     * Hides the loading indicator after the theme change has been applied.
     */
    public void run() {
        parent.activity.dismissLoading();
    }
}

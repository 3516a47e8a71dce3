/*
 * Holds its ThemeSwitchRunnable parent only to reach that runnable's activity, whose
 * dismissLoading closes the loading dialog if one is open.
 */
package com.torbevik.oimenu;

class DismissLoadingRunnable implements Runnable {
    final ThemeSwitchRunnable parent;

    DismissLoadingRunnable(ThemeSwitchRunnable parent) {
        this.parent = parent;
    }

    /**
     * Hides the loading indicator after the theme change has been applied.
     */
    public void run() {
        parent.activity.dismissLoading();
    }
}

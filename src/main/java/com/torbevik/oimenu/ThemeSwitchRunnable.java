package com.torbevik.oimenu;

import android.view.View;

/**
 * Runnable that selects the black theme when the view's tag is the string 1 and the default theme
 * otherwise. It then applies the configuration and dismisses loading 200 ms later.
 */
class ThemeSwitchRunnable implements Runnable {
    final MainActivity activity;
    final View view;

    ThemeSwitchRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void run() {
        // The tag is compared with a String, so an Integer tag of 1 selects the default theme.
        if (view.getTag().equals("1")) {
            activity.themeRes = R.style.AppThemeBlack;
        } else {
            activity.themeRes = R.style.AppTheme;
        }

        activity.applyConfig();
        activity.rootView.postDelayed(new DismissLoadingRunnable(this), 200);
    }
}

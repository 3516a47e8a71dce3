/*
 * Runnable that refreshes the activity's current fragment only when its exact class is
 * HomeFragment; no fragment, or any other fragment, is left alone.
 */
package com.torbevik.oimenu;

import com.torbevik.oimenu.fragment.HomeFragment;

class ActiveViewRefresher implements Runnable {
    final MainActivity activity;

    ActiveViewRefresher(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Comparing classes with equals excludes subclasses of HomeFragment.
        if (activity.currentFragment != null && activity.currentFragment.getClass().equals(HomeFragment.class)) {
            ((HomeFragment) activity.currentFragment).refresh();
        }
    }
}

package com.torbevik.oimenu;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggle(MainActivity activity, Activity childActivity, DrawerLayout layout, int title, int label) {
        super(childActivity, layout, title, label);
        this.activity = activity;
    }

    /**
     * Besides the base call, this redraws the options menu and unlocks the drawer.
     */
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.invalidateOptionsMenu();
        // DrawerLayout lock mode 0 is LOCK_MODE_UNLOCKED.
        activity.drawerLayout.setDrawerLockMode(0);
    }

    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
        // Lock mode 1 is LOCK_MODE_LOCKED_CLOSED.
        activity.drawerLayout.setDrawerLockMode(1);
    }
}

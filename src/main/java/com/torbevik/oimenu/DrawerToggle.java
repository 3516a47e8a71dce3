/*
 * Drawer toggle that rebuilds the options menu each time the drawer opens or closes. While the
 * drawer is closed it is locked closed, so swiping can't open it; once it is open it is unlocked
 * again.
 */
package com.torbevik.oimenu;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout layout, int openDescription, int closeDescription) {
        super(hostActivity, layout, openDescription, closeDescription);
        this.activity = activity;
    }

    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.invalidateOptionsMenu();
        // Unlocking while open lets the user swipe the drawer shut.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}

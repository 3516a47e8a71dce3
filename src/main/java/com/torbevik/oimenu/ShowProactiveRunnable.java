/*
 * Runnable that opens the given list in MainActivity's image detail view. It holds the activity
 * and the list until run, and always passes true as the third argument.
 */
package com.torbevik.oimenu;

import com.torbevik.oimenu.Base.AppGlobal;

import java.util.ArrayList;

class ShowProactiveRunnable implements Runnable {
    final MainActivity activity;
    final ArrayList list;

    ShowProactiveRunnable(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Brightness is adjusted before the list is shown.
     */
    public void run() {
        AppGlobal.getInstance().adjustScreenBrightness();

        // The detail list always opens at index 0.
        activity.showImageDetailList(list, 0, true);
    }
}

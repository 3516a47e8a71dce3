/*
 * Timer callback that posts the fragment's auto-advance runnable to the UI thread, because Timer
 * runs it off that thread.
 */
package com.torbevik.oimenu.ImageDetail;

import java.util.TimerTask;

class AutoAdvanceTask extends TimerTask {

    final ImageDetailFragment fragment;

    AutoAdvanceTask(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(fragment.autoAdvance);
        }
    }
}

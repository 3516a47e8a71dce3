/*
 * Moves the image slider forward one slide when the timer task posts it to the UI thread.
 */
package com.torbevik.oimenu.ImageDetail;

class AutoAdvanceRunnable implements Runnable {

    final ImageDetailFragment fragment;

    AutoAdvanceRunnable(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.advanceSlide();
    }
}

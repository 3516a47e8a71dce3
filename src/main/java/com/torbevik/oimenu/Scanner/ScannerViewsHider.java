/*
 * A Runnable that hides the fragment's progress bar and progress view, then sets closeAllowed so
 * the scanner may be closed.
 */
package com.torbevik.oimenu.Scanner;

import android.view.View;

class ScannerViewsHider implements Runnable {
    final ScannerFragment fragment;

    ScannerViewsHider(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.progressView.setVisibility(View.GONE);
        fragment.closeAllowed = true;
    }
}

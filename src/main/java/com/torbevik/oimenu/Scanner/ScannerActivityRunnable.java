/*
 * A Runnable that calls startScanner on the ScannerActivity it was built with.
 */
package com.torbevik.oimenu.Scanner;

class ScannerActivityRunnable implements Runnable {
    final ScannerActivity activity;

    ScannerActivityRunnable(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startScanner();
    }
}

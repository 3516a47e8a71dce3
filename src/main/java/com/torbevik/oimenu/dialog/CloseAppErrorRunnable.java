/*
 * Runs on the UI thread when CloseAppThread's authentication throws, and only closes the settings
 * dialog's progress dialog.
 */
package com.torbevik.oimenu.dialog;

class CloseAppErrorRunnable implements Runnable {
    final CloseAppThread owner;

    CloseAppErrorRunnable(CloseAppThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.closeRequestDialog();
    }
}

/*
 * Runs on the UI thread when LoginThread's authentication throws, and only closes the settings
 * dialog's progress dialog.
 */
package com.torbevik.oimenu.dialog;

class LoginErrorRunnable implements Runnable {
    final LoginThread owner;

    LoginErrorRunnable(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.closeRequestDialog();
    }
}

/*
 * Runs on the UI thread after LoginThread authenticates, and reaches the settings dialog through
 * LoginThread and ChangeTableClickListener.
 */
package com.torbevik.oimenu.dialog;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

class LoginResultRunnable implements Runnable {
    final LoginThread owner;

    LoginResultRunnable(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.closeRequestDialog();
        // On success the listener gets table -1 with an empty name and the settings dialog closes.
        // On failure the dialog stays open behind an invalid-login message.
        if (owner.owner.owner.authenticated) {
            owner.owner.owner.listener.onTableSelected(-1, "");
            owner.owner.owner.dialog.dismiss();
        } else {
            new MessageDialog(null, owner.owner.owner.context, 1, 1,
                    "Usuário e/ou senha são inválidos.", "Login Inválido",
                    AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        }
    }
}

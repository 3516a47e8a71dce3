/*
 * Runs on the UI thread after CloseAppThread has stored its result in the settings dialog's
 * authenticated field. The chain owner.owner.owner goes from the thread through
 * CloseAppClickListener to SettingsDialog.
 */
package com.torbevik.oimenu.dialog;

import android.app.Activity;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

class CloseAppResultRunnable implements Runnable {
    final CloseAppThread owner;

    CloseAppResultRunnable(CloseAppThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The progress dialog closes in every branch. Only an authenticated "admin" user exits, by
        // the same steps as the master code. Other authenticated users get a permission-denied
        // message, and wrong credentials get an invalid-login message. userLevel must be non-null
        // once authentication succeeds.
        if (owner.owner.owner.authenticated) {
            owner.owner.owner.closeRequestDialog();
            if (owner.owner.owner.userLevel.equals("admin")) {
                owner.owner.owner.context.getPackageManager().clearPackagePreferredActivities(owner.owner.owner.context.getPackageName());
                ((Activity) owner.owner.owner.context).finish();
                ((Activity) owner.owner.owner.context).moveTaskToBack(true);
                System.exit(0);
            } else {
                new MessageDialog(null, owner.owner.owner.context, 1, 1,
                        "Permissão negada", "Erro",
                        AppGlobal.getInstance().getString(R.string.close),
                        "", "");
            }
        } else {
            owner.owner.owner.closeRequestDialog();
            new MessageDialog(null, owner.owner.owner.context, 1, 1,
                    "Usuário e/ou senha são inválidos.", "Login Inválido",
                    AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        }
    }
}

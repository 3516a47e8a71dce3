/*
 * Closes the app from the settings dialog once a password check passes. A fixed master code exits
 * at once. Otherwise a user and a password are required: on KitKat and newer a CloseAppThread
 * authenticates locally and its runnables decide on the UI thread. Older devices POST to
 * "tablet/fechar-app" with request code 2, and SettingsDialog handles the response.
 */
package com.torbevik.oimenu.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class CloseAppClickListener implements View.OnClickListener {
    final SettingsDialog owner;

    CloseAppClickListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        // Master code closes the app without a user login
        if (owner.passwordEdit.getText().toString().equals("YOUR_EXIT_CODE")) {
            // Exiting removes this package as a preferred default activity, finishes the activity,
            // sends its task to the back and ends the process, so nothing after System.exit runs.
            owner.context.getPackageManager().clearPackagePreferredActivities(owner.context.getPackageName());
            ((Activity) owner.context).finish();
            ((Activity) owner.context).moveTaskToBack(true);
            System.exit(0);
        }

        if (owner.selectedUserId == -1) {
            new MessageDialog(null, owner.context, 1, 1,
                    "", "Selecione um usuário", AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        } else if (owner.passwordEdit.length() == 0) {
            new MessageDialog(null, owner.context, 1, 1,
                    "", "Senha não informada", AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        } else {
            try {
                // The progress dialog is stored on the owner before either path starts, so the
                // result handlers can close it.
                owner.requestDialog = AppGlobal.getInstance().showProgressDialog(owner.context, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    new CloseAppThread(this).start();
                else {
                    String tabletId = "";
                    // A missing "tablet_id_new" leaves the identity empty, and the request is
                    // still sent.
                    try {
                        tabletId = AppGlobal.getInstance().getSettings().getString("tablet_id_new");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = "{\"tablet_identity\":\"" + tabletId + "\"," +
                            "\"user_id\":" + owner.selectedUserId + "," +
                            "\"password\":" + JSONObject.quote(owner.passwordEdit.getText().toString()) + "}";
                    new WebServiceTask(owner, owner.context.getApplicationContext(), "tablet/fechar-app", data, "POST", 2).execute();
                }
            } catch (Exception e) {
                // Any exception while starting the request closes the progress dialog so it does
                // not stay on screen.
                owner.closeRequestDialog();
                e.printStackTrace();
            }
        }
    }
}

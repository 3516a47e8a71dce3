/*
 * Validates the settings form and requests a table change when its button is tapped. In restricted
 * mode it checks the password on a LoginThread, whose result runnables then run on the UI thread.
 * Otherwise it POSTs to "tablet/trocar-mesa" with request code 1, and SettingsDialog receives the
 * response. Before either path starts, a progress dialog is opened and stored on the owner so the
 * result handling can close it.
 */
package com.torbevik.oimenu.dialog;

import android.content.Context;
import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeTableClickListener implements View.OnClickListener {
    final SettingsDialog owner;
    private final Context context;

    ChangeTableClickListener(SettingsDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        // Checks run in order and stop at the first failure. A table id of -1000 skips the user
        // and password checks, and restricted mode skips only the table check.
        if (owner.selectedTableId == -1 && !owner.restricted) {
            new MessageDialog(null, owner.context, 1, 1,
                    "", "Selecione uma mesa", AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        } else if (owner.selectedUserId == -1 && owner.selectedTableId != -1000) {
            new MessageDialog(null, owner.context, 1, 1,
                    "", "Selecione um usuário", AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        } else if (owner.passwordEdit.length() == 0 && owner.selectedTableId != -1000) {
            new MessageDialog(null, owner.context, 1, 1,
                    "", "Senha não informada", AppGlobal.getInstance().getString(R.string.close),
                    "", "");
        } else {
            if (owner.restricted) {
                owner.requestDialog = AppGlobal.getInstance().showProgressDialog(owner.context, null);
                new LoginThread(this).start();
            } else {
                owner.requestDialog = AppGlobal.getInstance().showProgressDialog(owner.context, null);

                String tabletId = "";
                // If the settings lack "tablet_id_new", the JSONException is logged and the
                // request is still sent with an empty tablet identity.
                try {
                    tabletId = AppGlobal.getInstance().getSettings().getString("tablet_id_new");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // -1000 sends the request without a table
                String tableId = owner.selectedTableId != -1000 ? String.valueOf(owner.selectedTableId) : "null";

                // JSONObject.quote wraps and escapes the password. Example: user 5 with table 12
                // gives "user_id":5 and "table_id_new":12, while table -1000 gives
                // "table_id_new":null.
                String data = "{\"tablet_identity\":\"" + tabletId + "\"," +
                        "\"user_id\":" + owner.selectedUserId + "," +
                        "\"password\":" + JSONObject.quote(owner.passwordEdit.getText().toString()) + "," +
                        "\"table_id_new\":" + tableId + "}";
                new WebServiceTask(owner, context.getApplicationContext(), "tablet/trocar-mesa", data, "POST", 1).execute();
            }
        }
    }
}

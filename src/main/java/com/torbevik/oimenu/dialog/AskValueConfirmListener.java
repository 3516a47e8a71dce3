/*
 * Validates the typed document when AskValueDialog's confirm button is tapped, and only then
 * passes it to the listener and dismisses the dialog. Each rejection shows a MessageDialog and
 * leaves the prompt open for another try.
 */
package com.torbevik.oimenu.dialog;

import android.content.Context;
import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

class AskValueConfirmListener implements View.OnClickListener {
    final AskValueDialog owner;
    final Context context;

    AskValueConfirmListener(AskValueDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        // The text length picks the check. Fourteen characters, as in "111.444.777-35", go to
        // isValidCpf; eighteen go to isValidCnpj; any other length is rejected outright.
        if (owner.valueField.getText().toString().length() == 14) {
            if (!owner.isValidCpf(owner.valueField.getText().toString())) {
                new MessageDialog(null, context, 2, 0,
                        "Digite um CPF válido", "CPF Inválido",
                        context.getString(R.string.close),
                        "", "");
                return;
            }
        } else if (owner.valueField.getText().toString().length() == 18) {
            if (!AskValueDialog.isValidCnpj(owner.valueField.getText().toString())) {
                new MessageDialog(null, context, 2, 0,
                        "Digite um CNPJ válido", "CNPJ Inválido",
                        context.getString(R.string.close),
                        "", "");
                return;
            }
        } else {
            new MessageDialog(null, context, 2, 0,
                    "Digite um documento válido", "Documento Inválido",
                    context.getString(R.string.close),
                    "", "");
            return;
        }

        // The listener receives the text exactly as typed, with any dots and hyphens included.
        owner.listener.onAskValueConfirmed(owner.valueField.getText().toString());

        owner.dialog.dismiss();
    }
}

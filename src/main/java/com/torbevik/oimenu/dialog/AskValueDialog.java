/*
 * Shows a modal prompt for a document number and checks CPF and CNPJ check digits. The constructor
 * builds and shows the dialog and attaches the close, cancel and confirm listeners, which read the
 * package-private dialog, listener and valueField fields. Validation on confirm calls back into
 * isValidCpf or isValidCnpj. Each of these strips dots and hyphens, recomputes the two mod-11
 * check digits and compares them with the last two digits.
 */
package com.torbevik.oimenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LockDialog;
import com.torbevik.oimenu.Base.TextWatchers;
import com.torbevik.oimenu.R;

import java.io.Serializable;
import java.util.InputMismatchException;

public class AskValueDialog implements Serializable {

    /**
     * These package-private fields are shared with the close, cancel and confirm listeners, which
     * use them to dismiss the dialog, call the listener and read the typed value.
     */
    Dialog dialog;
    AppAskValueListener listener;
    private Context context;
    EditText valueField;

    public AskValueDialog(AppAskValueListener listener, Context context, String title, String hint, String subtitle) {

        this.listener = listener;
        this.context = context;

        dialog = new LockDialog(this.context, R.style.ThemeDialogCustom, true);
        Window mWindow = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_ask_value);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());

        valueField = dialog.findViewById(R.id.edtValue);
        Button confirmBtn = (carbon.widget.Button) dialog.findViewById(R.id.btnOk);
        Button cancelBtn = (carbon.widget.Button) dialog.findViewById(R.id.btnCancel);

        GradientDrawable backgroundGradient = new GradientDrawable();
        backgroundGradient.setCornerRadius(4);
        backgroundGradient.setColor(Color.rgb(241, 241, 241));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            valueField.setBackground(backgroundGradient);
        } else {
            valueField.setBackgroundDrawable(backgroundGradient);
        }

        dialog.findViewById(R.id.btnClose).setOnClickListener(new AskValueCloseListener(this));
        valueField.setHint(hint);
        // The confirm listener tells CPF from CNPJ only by text length, so any formatting this
        // watcher applies decides which check runs.
        valueField.addTextChangedListener(TextWatchers.create(valueField));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        confirmBtn.setOnClickListener(new AskValueConfirmListener(this, context));
        cancelBtn.setOnClickListener(new AskValueCancelListener(this));

        // Non-focusable while show() runs and focusable again right after. The soft input mode set
        // last keeps the keyboard hidden when the window takes focus.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.show();

        mWindow.getDecorView().setSystemUiVisibility(mWindow.getDecorView().getSystemUiVisibility());
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);

        AppGlobal.getInstance().setWindow(dialog.getWindow());
        // Passes false here, where the about and reserve dialogs pass true.
        AppGlobal.getInstance().setEnabled(false);

        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Strips dots and hyphens, rejects any result that is not 14 characters or is one digit
     * repeated, then recomputes both check digits. Example "11222333000181": the first pass sums
     * to 102 and 102 % 11 = 3, so digit 13 is 11 - 3 = 8; the second pass sums to 120 with
     * remainder 10, so digit 14 is 1. Both match, so it returns true.
     */
    public static boolean isValidCnpj(String cnpj) {
        cnpj = cnpj.replace(".", "").replace("-", "");
        if ((cnpj.equals("00000000000000")) ||
                (cnpj.equals("11111111111111")) ||
                (cnpj.equals("22222222222222")) ||
                (cnpj.equals("33333333333333")) ||
                (cnpj.equals("44444444444444")) ||
                (cnpj.equals("55555555555555")) ||
                (cnpj.equals("66666666666666")) ||
                (cnpj.equals("77777777777777")) ||
                (cnpj.equals("88888888888888")) ||
                (cnpj.equals("99999999999999")) ||
                (cnpj.length() != 14))
            return false;

        char dig13, dig14;
        int sm, i, r, num, peso;

        try {
            sm = 0;
            peso = 2;
            // Weights run from 2 to 9, starting at the twelfth digit and moving leftwards, and
            // wrap back to 2 after 9.
            for (i = 11; i >= 0; i--) {
                // converte o i-ésimo caractere do CNPJ em um número:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posição de '0' na tabela ASCII)
                num = cnpj.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }

            r = sm % 11;
            // A remainder of 0 or 1 gives check digit 0. Any other remainder gives 11 minus it,
            // turned into its digit character by adding 48.
            if ((r == 0) || (r == 1))
                dig13 = '0';
            else dig13 = (char) ((11 - r) + 48);

            // Calculo do 2o. Digito Verificador
            sm = 0;
            peso = 2;
            // Same weighting over the first thirteen digits, so the computed first check digit
            // takes weight 2.
            for (i = 12; i >= 0; i--) {
                num = cnpj.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }

            r = sm % 11;
            if ((r == 0) || (r == 1))
                dig14 = '0';
            else dig14 = (char) ((11 - r) + 48);

            // Verifica se os dígitos calculados conferem com os dígitos informados.
            if ((dig13 == cnpj.charAt(12)) && (dig14 == cnpj.charAt(13)))
                return (true);
            else return (false);
        } catch (InputMismatchException erro) {
            return (false);
        }
    }

    /**
     * Strips dots and hyphens, rejects any result that is not 11 characters or is one digit
     * repeated, then recomputes both check digits. Example "111.444.777-35": weights 10 down to 2
     * sum to 162, and 11 - 162 % 11 = 3 gives digit 10. Weights 11 down to 2 over ten digits sum
     * to 204, and 11 - 6 = 5 gives digit 11. Both match.
     */
    public boolean isValidCpf(String strCpf) {
        strCpf = strCpf.replace(".", "").replace("-", "");
        if ((strCpf.equals("00000000000")) ||
                (strCpf.equals("11111111111")) ||
                (strCpf.equals("22222222222")) ||
                (strCpf.equals("33333333333")) ||
                (strCpf.equals("44444444444")) ||
                (strCpf.equals("55555555555")) ||
                (strCpf.equals("66666666666")) ||
                (strCpf.equals("77777777777")) ||
                (strCpf.equals("88888888888")) ||
                (strCpf.equals("99999999999")) ||
                (strCpf.length() != 11))
            return false;

        char dig10, dig11;
        int sm, i, r, num, peso;

        try {
            sm = 0;
            peso = 10;
            for (i = 0; i < 9; i++) {
                num = strCpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // r is 11 or 10 when the remainder is 0 or 1, and both cases map to check digit 0.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig10 = '0';
            else dig10 = (char) (r + 48);

            sm = 0;
            peso = 11;
            // The second pass includes the first check digit, which takes weight 2.
            for (i = 0; i < 10; i++) {
                num = strCpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else dig11 = (char) (r + 48);

            if ((dig10 == strCpf.charAt(9)) && (dig11 == strCpf.charAt(10)))
                return (true);
            else return (false);
        } catch (InputMismatchException e) {
            return (false);
        }
    }

    /**
     * Callbacks for the prompt. Confirm and cancel both use onAskValueConfirmed, cancel with an
     * empty string, while the close button uses onAskValueClosed.
     */
    public interface AppAskValueListener {
        void onAskValueConfirmed(String value);

        void onAskValueClosed();
    }
}

/*
 * Handles the start dialog's login button. After the throttle check it hides the keyboard and
 * system bars and rejects empty fields. It then starts a token request with request id 1 and
 * passes StartDialog as the listener. StartDialog.onResult receives the response and closes the
 * progress dialog that this listener stores in startDialog.requestDialog.
 */
package com.torbevik.oimenu.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

class LoginClickListener implements View.OnClickListener {

    final StartDialog startDialog;
    final Context context;

    LoginClickListener(StartDialog startDialog, Context context) {
        this.startDialog = startDialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!AppGlobal.getInstance().isThrottleReady())
            return;
        // Hides the keyboard once for each field's window token, so it closes whichever field had
        // focus.
        AppGlobal.getInstance().getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) AppGlobal.getInstance().getMainActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(startDialog.userEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(startDialog.passwordEdit.getWindowToken(), 0);
        // Reapplies fullscreen sticky immersive flags, so the status and navigation bars stay
        // hidden after keyboard use.
        AppGlobal.getInstance().getMainActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The user-name check runs first, so at most one message dialog appears and no request is
        // sent for empty input.
        if (startDialog.userEdit.getText().toString().length() == 0)
            new MessageDialog(null, context, 1, 1,
                    "", "Usuário não informado", AppGlobal.getInstance().getString(R.string.close), "", "");
        else if (startDialog.passwordEdit.getText().toString().length() == 0)
            new MessageDialog(null, context, 1, 1,
                    "", "Senha não informada", AppGlobal.getInstance().getString(R.string.close), "", "");
        else{
            startDialog.requestDialog = AppGlobal.getInstance().showProgressDialog(context, null);
            // Username and password are URI-encoded, so characters such as & or = in them cannot
            // split the query. The identity values are appended as they stand.
            String params = "username=" + Uri.encode(startDialog.userEdit.getText().toString()) + "&password=" + Uri.encode(startDialog.passwordEdit.getText().toString());
            if (AppGlobal.getInstance().getMainActivity().getIdentity() != null)
                params += "&identity=" + AppGlobal.getInstance().getMainActivity().getIdentity();
            if (AppGlobal.getInstance().getMainActivity().getNewIdentity() != null)
                params += "&new_identity=" + AppGlobal.getInstance().getMainActivity().getNewIdentity();
            // A user name beginning with "stage." selects the first base URL. This is set before
            // the task is created and executed.
            if (startDialog.userEdit.getText().toString().startsWith("stage."))
                AppGlobal.getInstance().setApiUrl("https://api.stage.ordering.example/");
            else
                AppGlobal.getInstance().setApiUrl("https://api.ordering.example/");
            // StartDialog is the listener, so its onResult handles this id 1 response.
            new WebServiceTask(startDialog, context.getApplicationContext(), "token", params, "GET", 1).execute();
        }
    }
}

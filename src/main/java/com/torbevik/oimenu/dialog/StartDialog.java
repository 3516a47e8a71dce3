/*
 * Shows a non-cancelable full-screen login dialog that obtains an access token. The token comes
 * either from typed credentials, sent by LoginClickListener with request id 1, or from
 * validateToken with id 2. Both requests go to the "token" endpoint with this object as listener.
 * onResult closes the progress dialog held in requestDialog and saves the token into AppGlobal's
 * settings. On success the AppStartListener gets the token and the dialog closes, and on failure
 * an empty token is saved and a message shown. The constructor also prompts for Google Play
 * services and opens accessibility settings when ButtonsAccessibilityService is off.
 */
package com.torbevik.oimenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.ButtonsAccessibilityService;
import com.torbevik.oimenu.Base.LockDialog;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StartDialog implements Serializable, WebServiceTask.WebServiceListener {

    /**
     * context, userEdit, passwordEdit and requestDialog are package-visible so the click listeners
     * in this package can read and set them.
     */
    Context context;
    private Dialog dialog;
    Dialog requestDialog;
    private AppStartListener listener;
    EditText userEdit, passwordEdit;


    public interface AppStartListener {
        void onTokenReceived(String token);
    }

    public StartDialog(AppStartListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        dialog = new LockDialog(context, R.style.ThemeDialogCustom);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_start);
        // The back button cannot dismiss this dialog; only a successful saveToken closes it.
        dialog.setCancelable(false);
        ImageView logoImage = (ImageView) dialog.findViewById(R.id.ivLogo);
        AppGlobal.getInstance().tintImageView(logoImage, Color.rgb(203, 203, 203));
        userEdit = (EditText) dialog.findViewById(R.id.edtUser);
        passwordEdit = (EditText) dialog.findViewById(R.id.edtPass);
        // At density 2.0, the 30 dp padding becomes 60 px on each side.
        final float dpi = context.getResources().getDisplayMetrics().density;
        int padding = (int) (30 * dpi);
        userEdit.setPadding(padding, 0, padding, 0);
        passwordEdit.setPadding(padding, 0, padding, 0);
        Button login = (carbon.widget.Button) dialog.findViewById(R.id.btnLogin);
        Button qrcode = (carbon.widget.Button) dialog.findViewById(R.id.btnQRCODE);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(4);
        gd.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            userEdit.setBackground(gd);
        else
            userEdit.setBackgroundDrawable(gd);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(4);
        gd2.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            passwordEdit.setBackground(gd2);
        else
            passwordEdit.setBackgroundDrawable(gd2);
        CloseAppListener closeAppListener = new CloseAppListener(this);
        dialog.findViewById(R.id.btnClose).setOnClickListener(closeAppListener);
        dialog.findViewById(R.id.rlClose).setBackgroundColor(Color.rgb(230, 230, 230));
        login.setOnClickListener(new LoginClickListener(this, context));
        qrcode.setOnClickListener(new QrCodeClickListener(this, context));
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //Set the newly created dialog to non-focusable
        dialog.show();
        int flags = window.getDecorView().getSystemUiVisibility(); // get the current flag
        window.getDecorView().setSystemUiVisibility(flags); // re-apply the current flags
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        AppGlobal.getInstance().setWindow(dialog.getWindow());
        // Unlike SettingsDialog, this dialog passes true to setEnabled.
        AppGlobal.getInstance().setEnabled(true);
        com.google.android.gms.common.GoogleApiAvailability api = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        api.isGooglePlayServicesAvailable(context);
        // Play services availability is requested through the main activity, which shows its
        // resolution UI when needed.
        api.makeGooglePlayServicesAvailable(AppGlobal.getInstance().getMainActivity());
        // When the accessibility service is off, the system accessibility settings open with
        // request code 5471, and the result returns to the main activity.
        if (!ButtonsAccessibilityService.isServiceEnabled(AppGlobal.getInstance().getMainActivity())) {
            Intent in = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            AppGlobal.getInstance().getMainActivity().startActivityForResult(in, 5471);
        }
    }

    @Override
    public void onResult(Object response, String type, Integer id) throws JSONException {
        // Both request ids are handled alike, since id is never read. requestDialog is used
        // without a null check, so the request's starter must have set it.
        requestDialog.hide();
        requestDialog.cancel();
        requestDialog.dismiss();
        requestDialog = null;
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.getBoolean("success")) {
            JSONObject data = jsonObject.getJSONObject("data");
            String token = data.getString("token");
            saveToken(token, true);
        } else {
            // An empty token replaces the stored one and the dialog stays open. The title is
            // "Login Inválido" unless the response has a "title" field.
            saveToken("", false);
            String title = "Login Inválido";
            if (jsonObject.has("title"))
                title = jsonObject.getString("title");
            new MessageDialog(null, context, 1, 1,
                    jsonObject.getString("message"), title, AppGlobal.getInstance().getString(R.string.close), "", "");
        }
    }

    /**
     * Writes the token into the settings JSON, saves it and sets it as the access token. Only when
     * close is true is the listener notified and the dialog dismissed. A JSON error skips
     * everything after it, including the dismiss.
     */
    private void saveToken(String token, Boolean close) {
        JSONObject data;
        try {
            data = AppGlobal.getInstance().getSettings();
            data.put("token", token);
            AppGlobal.getInstance().saveSettings(data);
            AppGlobal.getInstance().setAccessToken(token);
            if (close) {
                if (listener != null) {
                    listener.onTokenReceived(token);
                }
                dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token goes into the query as it stands, followed by any identity values.
     */
    public void validateToken(String token) {
        requestDialog = AppGlobal.getInstance().showProgressDialog(context, null);
        String params = "token=" + token;
        if (AppGlobal.getInstance().getMainActivity().getIdentity() != null)
            params += "&identity=" + AppGlobal.getInstance().getMainActivity().getIdentity();
        if (AppGlobal.getInstance().getMainActivity().getNewIdentity() != null)
            params += "&new_identity=" + AppGlobal.getInstance().getMainActivity().getNewIdentity();
        // A token beginning with "stage." selects the first base URL, the same prefix rule
        // LoginClickListener applies to the user name.
        if (token.startsWith("stage."))
        AppGlobal.getInstance().setApiUrl("https://api.stage.ordering.example/");
        else
        AppGlobal.getInstance().setApiUrl("https://api.ordering.example/");
        // Request id 2 reaches onResult, which treats it the same as the login request.
        new WebServiceTask(this, context.getApplicationContext(), "token", params, "GET", 2).execute();
    }
}

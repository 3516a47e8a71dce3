/*
 * Builds and shows an about dialog with the app version, the Wi-Fi address and network name, and
 * an API status line. The constructor inflates the layout, wires a background tap to
 * AboutClickListener and shows the dialog. It also starts a GET "status" request with request code
 * 1, whose answer arrives in onResult; onResult fills the API label and fades in the info block.
 * AboutClickListener dismisses the dialog through the package-private dialog field.
 */
package com.torbevik.oimenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LockDialog;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutDialog implements WebServiceTask.WebServiceListener, Serializable {

    private AppAboutListener aboutListener;
    private TextView apiText;
    private LinearLayout infoLayout;

    /**
     * Package-private so AboutClickListener can dismiss it. onResult also checks it, so a response
     * that arrives late does not write into a closed dialog.
     */
    Dialog dialog;

    public AboutDialog(AppAboutListener listener, Context context) {

        try {
            this.aboutListener = listener;

            // Only OutOfMemoryError is caught below. When it is, the image loader is released and
            // the dialog may never be shown.
            dialog = new LockDialog(context, R.style.ThemeDialogCustom);
            Window mWindow = dialog.getWindow();
            dialog.setContentView(R.layout.dialog_about);
            dialog.setCancelable(true);

            GradientDrawable backgroundGradient = new GradientDrawable();
            backgroundGradient.setCornerRadius(4);
            backgroundGradient.setColor(Color.WHITE);

            // setBackground needs API 16. Older devices get the same rounded white drawable
            // through the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dialog.findViewById(R.id.llAbout).setBackground(backgroundGradient);
            } else {
                dialog.findViewById(R.id.llAbout).setBackgroundDrawable(backgroundGradient);
            }

            dialog.findViewById(R.id.rlBackground).setOnClickListener(new AboutClickListener(this, listener));

            AppGlobal.getInstance().tintImageView((ImageView) dialog.findViewById(R.id.ivLogo), Color.rgb(197, 197, 197));

            dialog.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());

            ((TextView) dialog.findViewById(R.id.tvVersion)).setText("1.4.7");

            // The window stays non-focusable while show() runs and is made focusable again right
            // after, so the dialog can then take input.
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Without Wi-Fi, the IP and network labels keep whatever text the layout gives them.
            // getSSID returns the name wrapped in double quotes, so the quotes are stripped before
            // display.
            if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                int ip = wifiInfo.getIpAddress();
                String ipString = Formatter.formatIpAddress(ip);
                ((TextView) dialog.findViewById(R.id.tvIP)).setText("IP: " + ipString);
                ((TextView) dialog.findViewById(R.id.tvNetwork)).setText("REDE: " + wifiInfo.getSSID().replace("\"", ""));
            }

            infoLayout = dialog.findViewById(R.id.llInfo);
            apiText = dialog.findViewById(R.id.tvAPI);

            // Request code 1 is the value onResult matches before it touches the API label.
            new WebServiceTask(this, context.getApplicationContext(), "status", "", "GET", 1).execute();

            dialog.show();

            mWindow.getDecorView().setSystemUiVisibility(mWindow.getDecorView().getSystemUiVisibility());
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);

            AppGlobal.getInstance().setWindow(dialog.getWindow());
            AppGlobal.getInstance().setEnabled(true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AppGlobal.getInstance().getImageLoader().release();
        }
    }

    @Override
    public void onResult(Object result, String error, Integer requestCode) throws JSONException {
        // The API label is set only while the dialog is still showing and the code is 1. A result
        // without a "success" key makes getBoolean throw JSONException out of this method;
        // otherwise the info block fades in either way.
        if (dialog.isShowing() && requestCode == 1) {
            if (((JSONObject) result).getBoolean("success")) apiText.setText("API: OK");
            else apiText.setText("API: ERRO");
        }

        infoLayout.animate().alpha(1);

    }

    public interface AppAboutListener {
        void onAboutClicked();
    }
}

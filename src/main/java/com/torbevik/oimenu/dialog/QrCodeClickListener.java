/*
 * Opens ScannerActivity from the start dialog's QR-code button, after the same throttle check as
 * the other buttons. It passes CameraFrontal false and StartApp true, and starts the activity for
 * a result with request code 9001 and a fade transition. The result goes back to the hosting
 * activity, not to this listener.
 */
package com.torbevik.oimenu.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.Scanner.ScannerActivity;

class QrCodeClickListener implements View.OnClickListener {

    final StartDialog startDialog;
    final Context context;

    QrCodeClickListener(StartDialog startDialog, Context context) {
        this.startDialog = startDialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!AppGlobal.getInstance().isThrottleReady())
            return;
        Intent intent = new Intent(this.context, ScannerActivity.class);
        intent.putExtra("CameraFrontal", false);
        intent.putExtra("StartApp", true);
        ((Activity) context).startActivityForResult(intent, 9001);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}

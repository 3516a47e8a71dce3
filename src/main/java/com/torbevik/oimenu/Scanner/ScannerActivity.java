/*
 * Shows a full-screen camera scanner and finishes on the first code read. onCreate reads the
 * camera choice and builds the scanner view. onResume posts a ScannerActivityRunnable for this
 * activity, and startScanner attaches this activity as result handler and opens the chosen camera.
 * onPause stops the camera, and handleResult hands the text back and closes.
 */
package com.torbevik.oimenu.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.torbevik.oimenu.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen QR scanner started for a result (9001). The read text is returned in the
 * "SCAN_RESULT" extra with RESULT_OK.
 */
public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    ZXingScannerView scannerView;
    boolean cameraFrontal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives false, so cameraId picks the back camera unless the caller asks
        // for the front one.
        cameraFrontal = getIntent().getBooleanExtra("CameraFrontal", false);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts after the opening transition has run.
        new Handler().post(new ScannerActivityRunnable(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released every time the activity leaves the foreground; the posted start
        // in onResume opens it again.
        scannerView.stopCamera();
    }

    void startScanner() {
        scannerView.setResultHandler(this);
        scannerView.startCamera(ScannerFragment.cameraId(cameraFrontal));
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("SCAN_RESULT", result.getText());
        setResult(RESULT_OK, data);
        finish();
        // Called after finish so the exit uses the fade animations instead of the default
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}

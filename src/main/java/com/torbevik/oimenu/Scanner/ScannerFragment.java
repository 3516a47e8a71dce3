/*
 * Reads codes from two sources in one fragment: the camera through CaptureScanner and, when the
 * Nfc argument is true, ACS smart-card readers on USB. onResume puts up the loading views, starts
 * the camera, may start the USB side and posts ScannerViewsHider. startReader registers
 * usbReceiver and asks permission per device; OpenNFCUSBTask opens a device off the UI thread and
 * attaches a CardStateListener. cleanup undoes all of it: it stops the camera, unregisters the
 * receiver and closes the reader in the background.
 */
package com.torbevik.oimenu.Scanner;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.acs.smartcard.Reader;
import com.google.zxing.Result;
import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;

import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads a card code from the camera (QR) and, when asked, from a USB smart-card reader. The code
 * goes to MainActivity.hideScanner(0, code), which hands it to the ScannerListener.
 */
public class ScannerFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    /**
     * This fragment passes 0 with the read text for a camera result and 1 with an empty string for
     * the close button.
     */
    public interface ScannerListener {
        void onScanResult(int code, String text);
    }

    /**
     * Square finder drawn in the theme colour.
     */
    public static class CustomViewFinderView extends ViewFinderView {
        public CustomViewFinderView(Context context) {
            super(context);
            setSquareViewFinder(true);
            // The colour is read once at construction, so a later theme change does not reach a
            // finder that already exists.
            setBorderColor(AppGlobal.getInstance().getThemeColor());
        }
    }

    /**
     * The receiver filter and the permission PendingIntent share this action, so the USB
     * permission reply reaches usbReceiver.
     */
    static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    Reader smartCardReader;
    UsbManager usbManager;
    String usbDeviceName;
    BroadcastReceiver usbReceiver;
    /**
     * Guards unregisterReceiver, so cleanup skips it when startReader never ran (Nfc false) or
     * when the receiver was already unregistered.
     */
    boolean usbReceiverRegistered = false;
    ProgressBar progressBar;
    View progressView;
    /**
     * False while the loading views show; the close button works only once they are hidden.
     */
    public boolean closeAllowed = false;
    private View rootView;
    private CaptureScanner scannerView;

    /**
     * The flags travel as arguments and are read again on every onResume, not copied into fields.
     */
    public static ScannerFragment newInstance(boolean cameraFrontal, boolean nfc) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CameraFrontal", cameraFrontal);
        bundle.putBoolean("Nfc", nfc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Id of the front or back camera; the first camera when none faces that way.
     */
    static int cameraId(boolean frontal) {
        int facing = frontal ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Walks ids 0 to n-1 and returns the first match, so with two front cameras the lower id
        // wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return i;
        }
        // Example: asking for the front camera on a device with one back camera finds no match and
        // returns 0, the back camera; with no cameras at all it also returns 0.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_scanner, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressView = rootView.findViewById(R.id.vProgress);
        scannerView = new CaptureScanner(this, getActivity());
        ((FrameLayout) rootView.findViewById(R.id.flScanner)).addView(scannerView);
        // Taps made while closeAllowed is false are dropped, not queued.
        rootView.findViewById(R.id.btnClose).setOnClickListener(v -> {
            if (closeAllowed)
                ((MainActivity) getActivity()).hideScanner(1, "");
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts in the loading state with closing blocked, even if closing was
        // allowed before the pause.
        closeAllowed = false;
        progressBar.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        scannerView.setResultHandler(this);
        // The camera starts on every resume; in this class only cleanup stops it.
        scannerView.startCamera(cameraId(getArguments().getBoolean("CameraFrontal")));
        // Without the Nfc argument no receiver is registered and a reader never built here stays
        // null, which cleanup checks.
        if (getArguments().getBoolean("Nfc"))
            startReader();
        // Posted, so the hider runs on the UI thread after onResume has returned rather than
        // inside it.
        rootView.post(new ScannerViewsHider(this));
    }

    /**
     * Asks permission for each attached ACS reader; UsbPermissionReceiver opens it when granted.
     */
    private void startReader() {
        usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        smartCardReader = new Reader(usbManager);
        usbReceiver = new UsbPermissionReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From API 33 the export flag is passed explicitly; older versions have no such overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(usbReceiver, filter);
        usbReceiverRegistered = true;

        // setPackage makes the permission reply an explicit broadcast to this app.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(getActivity().getPackageName());
        // From API 31 a PendingIntent must state its mutability; it is mutable so the USB service
        // can add the device and grant result to the reply.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(getActivity(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // Every supported device gets its own request, so two attached readers can bring two
        // replies; with none attached only the camera reads.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (smartCardReader.isSupported(device))
                usbManager.requestPermission(device, permissionIntent);
        }
    }

    /**
     * Sends the text with code 0; the camera reads again only after resetScanner resumes the
     * preview.
     */
    @Override
    public void handleResult(Result result) {
        ((MainActivity) getActivity()).hideScanner(0, result.getText());
    }

    /**
     * Lets the camera read again.
     */
    void resetScanner() {
        // Also reached when opening the USB reader fails, so a failed open leaves the camera
        // reading.
        scannerView.resumeCameraPreview(this);
        // Runs the hider directly on the calling thread, unlike onResume which posts it, so this
        // must be called on the UI thread.
        new ScannerViewsHider(this).run();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        scannerView.stopCamera();
        // ScanStopRunnable may have closed the reader and unregistered already.
        try {
            if (usbReceiverRegistered)
                getActivity().unregisterReceiver(usbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when unregistering throws, so a second cleanup does not try again.
        usbReceiverRegistered = false;
        // Closing runs on a background task, like opening, and only when the reader holds a
        // device.
        if (smartCardReader != null && smartCardReader.getDevice() != null)
            new CloseNFCUSBTask().execute();
    }

    /**
     * Opens the reader on the given device, then listens for cards.
     */
    class OpenNFCUSBTask extends AsyncTask<UsbDevice, Void, Exception> {
        /**
         * Only the first device passed is opened; a failure is returned instead of thrown so
         * onPostExecute handles it on the UI thread.
         */
        @Override
        protected Exception doInBackground(UsbDevice... devices) {
            try {
                smartCardReader.open(devices[0]);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            if (result != null) {
                result.printStackTrace();
                resetScanner();
                return;
            }
            // The card listener is attached only after a successful open, so a reader that failed
            // to open never reports cards.
            smartCardReader.setOnStateChangeListener(new CardStateListener(ScannerFragment.this));
        }
    }

    class CloseNFCUSBTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            smartCardReader.close();
            return null;
        }
    }
}

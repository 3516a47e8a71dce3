/*
 * Robolectric tests of the two scanning inputs. A QR code read by ScannerActivity logs the tablet
 * in from the login dialog, and a card on a USB smart card reader reaches the listener given to
 * showScanner. The QR path runs the whole round trip by hand: the started intent is captured, the
 * scanner activity is built from it, a result is fed in, and the scanner's result is delivered
 * back to MainActivity.
 */
package com.torbevik.oimenu.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

public class ScannerJobsTest extends AppTest {

    /** The login dialog's QR button starts ScannerActivity; the text it reads goes to StartDialog.validateToken. */
    private void scan(Dialog login, String text) {
        // One idle second lets the login dialog finish opening before its QR button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.btnQRCODE).performClick();
        ShadowActivity.IntentForResult started;
        // Activities started for a result earlier are skipped until the request with code 9001
        // comes up.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != 9001);
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("StartApp", false));
        // setup takes the scanner through create, start and resume before handleResult is fed the
        // QR text.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed to MainActivity as if the system had
        // returned them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the latest dialog's whole view tree for a view whose text contains the given
        // text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void qrCodeLogsInAndLoadsTheData() throws Exception {
        launch();
        Dialog login = ShadowDialog.getLatestDialog();
        // An unknown code shows the invalid-QR message and leaves the access token empty. The
        // known code then logs in and loads the tables.
        scan(login, "NOT-A-TABLET");
        waitUntil(() -> shows("Código QR inválido."));
        assertEquals("", app().getAccessToken());
        scan(login, "BELLAVISTA-TABLET-01");
        waitUntil(() -> app().getAccessToken().length() > 0 && app().getTables().size() > 0);
        assertFalse(login.isShowing());
        assertFalse(app().getActiveMenuItems().isEmpty());
    }

    @Test
    public void cardOnTheReaderReachesTheScannerListener() throws Exception {
        launch();
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // The reader is registered with the USB manager's shadow so the scanner fragment finds it
        // when it opens.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x072F, 0x2200, 0, 0, 0, "ACS", "ACR122U", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        String[] read = new String[1];
        // The listener joins the code and text it receives with a space, so a single string holds
        // both for the assertion.
        activity.showScanner((code, text) -> read[0] = code + " " + text, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        ScannerFragment fragment = (ScannerFragment) activity.getFragmentManager().findFragmentById(R.id.scannerContainer);
        // The system grants the permission the fragment asked for.
        activity.sendBroadcast(new Intent(ScannerFragment.ACTION_USB_PERMISSION).setPackage(activity.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Waits until the fragment's reader holds the granted device. The sleep and idle that
        // follow let the reader's own thread and its posts settle.
        waitUntil(() -> fragment.smartCardReader.getDevice() == device);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Of the six bytes, only the first four appear in the text, as colon-separated hex. The
        // listener gets code 0, and the scanner container is hidden.
        fragment.smartCardReader.cardPresent(new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0x90, 0x00});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("0 04:A1:B2:C3", read[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.scannerContainer).getVisibility());
    }
}

/*
 * Handles two USB broadcasts for ScannerFragment. A permission result starts OpenNFCUSBTask on the
 * granted device, or resets the scanner when permission is denied. A detach rescans the attached
 * devices for one that smartCardReader supports, and starts CloseNFCUSBTask only when the detached
 * device is the reader's current one. Both branches synchronize on this receiver instance.
 */
package com.torbevik.oimenu.Scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;

class UsbPermissionReceiver extends BroadcastReceiver {
    final ScannerFragment fragment;

    UsbPermissionReceiver(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast action is ignored.
        if (ScannerFragment.ACTION_USB_PERMISSION.equals(action)) {
            synchronized (this) {
                UsbDevice device = (UsbDevice) intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                // A missing granted extra counts as a denial and resets the scanner. A grant that
                // carries no device extra does nothing.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        // OpenNFCUSBTask is an inner class of ScannerFragment, so it is created
                        // through the fragment instance.
                        fragment.new OpenNFCUSBTask().execute(device);
                    }
                } else {
                    fragment.resetScanner();
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            synchronized (this) {
                // Records the name of every attached device for which smartCardReader.isSupported returns
                // true. If several match, the last one wins.
                HashMap <String,UsbDevice> deviceList = fragment.usbManager.getDeviceList();
                Iterator <UsbDevice> deviceIterator = deviceList.values().iterator();
                UsbDevice device;
                while (deviceIterator.hasNext()) {
                    device = deviceIterator.next();

                    if (fragment.smartCardReader.isSupported(device)) {
                        fragment.usbDeviceName = device.getDeviceName();
                    }
                }
                device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Only detaching the device equal to smartCardReader.getDevice() closes it. Other detaches
                // leave it open.
                if (device != null && device.equals(fragment.smartCardReader.getDevice())) {
                    fragment.new CloseNFCUSBTask().execute();
                }
            }
        }
    }
}

/*
 * Runs on the UI thread after a card is read. It closes the fragment's smartCardReader,
 * unregisters usbReceiver when the registered flag is set, and then has MainActivity hide the
 * scanner with the read message.
 */
package com.torbevik.oimenu.Scanner;

import com.torbevik.oimenu.MainActivity;

class ScanStopRunnable implements Runnable {
    final CardStateListener owner;
    final String message;

    ScanStopRunnable(CardStateListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (owner.fragment.smartCardReader != null) {
                owner.fragment.smartCardReader.close();
            }
            if (owner.fragment.usbReceiverRegistered) {
                owner.fragment.getActivity().unregisterReceiver(owner.fragment.usbReceiver);
            }
        } catch (Exception e) {
            // A failure while closing or unregistering is only logged, so hideScanner still runs.
            e.printStackTrace();
        }
        ((MainActivity)owner.fragment.getActivity()).hideScanner(0, message);
    }
}

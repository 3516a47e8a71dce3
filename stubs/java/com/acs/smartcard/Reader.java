package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the ACS USB smart-card reader library's Reader (a device driver, not served).
 * A card is laid on the reader with cardPresent(reply).
 */
public class Reader {
    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SPECIFIC = 6;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private UsbDevice device;
    private OnStateChangeListener listener;
    private byte[] reply = new byte[0];

    public Reader(UsbManager manager) {
    }

    public void open(UsbDevice device) {
        this.device = device;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Closes the reader. */
    public void close() {
        device = null;
    }

    /** The open device, or null. */
    public UsbDevice getDevice() {
        return device;
    }

    /** True for an ACS reader (USB vendor id 0x072F). */
    public boolean isSupported(UsbDevice device) {
        return device.getVendorId() == 0x072F;
    }

    /** Copies the card's reply into outBuffer and returns its length. */
    public int control(int slotNum, int controlCode, byte[] inBuffer, int inLength, byte[] outBuffer, int outSize) throws ReaderException {
        // Ignores slotNum, controlCode and inBuffer and returns the reply preset by cardPresent,
        // cut to outSize; the ACS library sends the command to the reader and returns the reader's
        // answer.
        int length = Math.min(reply.length, outSize);
        System.arraycopy(reply, 0, outBuffer, 0, length);
        return length;
    }

    /** A card answering with reply is laid on slot 0: the listener sees CARD_ABSENT -> CARD_PRESENT. */
    public void cardPresent(byte[] reply) {
        this.reply = reply;
        if (listener != null) {
            listener.onStateChange(0, CARD_ABSENT, CARD_PRESENT);
        }
    }
}

/*
 * Reacts to card reader slot changes. When a card is present, it sends a fixed control command
 * through the fragment's smartCardReader, turns the reply into a colon-separated hex string and
 * hands that string to a ScanStopRunnable on the UI thread. Any other state, a failed control call
 * or a reply of two bytes or fewer leaves the string empty, and then no callback is posted.
 */
package com.torbevik.oimenu.Scanner;

import com.acs.smartcard.Reader;
import com.acs.smartcard.ReaderException;

class CardStateListener implements Reader.OnStateChangeListener {
    final ScannerFragment fragment;

    CardStateListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChange(int slotNum, int prevState, int currState) {
        String msg = "";
        // Out-of-range states are folded into CARD_UNKNOWN, so they fall through without sending a
        // command.
        if (currState < Reader.CARD_UNKNOWN
                || currState > Reader.CARD_SPECIFIC) {
            currState = Reader.CARD_UNKNOWN;
        }

        // Create output string
        if(currState == Reader.CARD_PRESENT) {
            byte[] response = new byte[16];
            byte[] command = {
                    (byte)0xFF,
                    (byte)0xCA,
                    (byte)0x00,
                    (byte)0x00,
                    (byte)0x00
            };

            int responseLength = 0;
            try {
                // 3500 is passed as the timeout, and the reply fills at most the 16-byte response
                // buffer.
                responseLength = fragment.smartCardReader.control(
                        slotNum, 3500, command, command.length, response, response.length);
                StringBuffer st = new StringBuffer();
                // The last two reply bytes are left out. For example, a length of 6 gives four
                // two-digit hex pairs joined by three colons.
                for(int i = 0; i < responseLength - 2; i++) {
                    st.append(String.format("%02X", response[i]));
                    if(i < responseLength - 3) {
                        st.append(":");
                    }
                    msg = st.toString();
                }
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }
        if(msg.length() > 0) {
            fragment.getActivity().runOnUiThread(new ScanStopRunnable(this, msg));
        }
    }
}

/*
 * Reformats an EditText as the user types, using cpfMask for up to 11 digits and cnpjMask beyond
 * that. onTextChanged writes the result back with setText, which re-enters the watcher; skipNext
 * makes that nested call only record the digits in previousText. Comparing the digit count with
 * previousText decides between growing input, which is re-masked as is, and shrinking input, which
 * is re-masked and loses a trailing separator. afterTextChanged passes the current text to an
 * optional callback invoked by reflection.
 */
package com.torbevik.oimenu.Base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Masks the input with the shorter pattern up to 11 digits and with the longer one beyond that
 */
final class CpfCnpjTextWatcher implements TextWatcher {
    final EditText editText;
    /**
     * Optional; called with one String argument, and null disables it.
     */
    final Method callbackMethod;
    final Object callbackTarget;
    /**
     * Digits of the last text this watcher wrote; its length tells typing from deleting.
     */
    String previousText;
    /**
     * Set just before setText so the nested onTextChanged that setText triggers is skipped.
     */
    boolean skipNext;

    /**
     * Each '#' takes one digit and other characters are copied; cpfMask has 11 slots, cnpjMask 14.
     */
    String cpfMask = "###.###.###-##";
    String cnpjMask = "##.###.###.####-##";

    CpfCnpjTextWatcher(EditText editText, Method callbackMethod, Object callbackTarget) {
        this.editText = editText;
        this.callbackMethod = callbackMethod;
        this.callbackTarget = callbackTarget;
        previousText = "";
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (callbackMethod != null) {
                Object[] methodParams = new Object[1];
                methodParams[0] = s.toString();
                // An exception thrown inside the callback arrives as InvocationTargetException and
                // is only printed, so editing continues.
                callbackMethod.invoke(callbackTarget, methodParams);
            }
        }
        catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        catch (InvocationTargetException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String digitsOnly = TextWatchers.stripNonDigits(s.toString());
        String maskedText = "";
        // Inserting exactly one space removes it, rebuilding the text from the parts before and
        // after it.
        if (s.toString().substring(start, start+count).equals(" ")) {
            maskedText = s.toString().substring(0, start);
            if (start+count < s.toString().length())
                maskedText += s.toString().substring(start+count, s.length());
        }
        else {
            if (skipNext) {
                previousText = digitsOnly;
                skipNext = false;
                return;
            }
            // Growing input: separators that follow the last digit are kept, e.g. digits "123"
            // give "123.", and 12 digits "123456789012" give "12.345.678.9012-".
            if (digitsOnly.length() > previousText.length()) {
                char[] formattedMask;
                if(digitsOnly.length()>11)
                    formattedMask = cnpjMask.toCharArray();
                else
                    formattedMask = cpfMask.toCharArray();

                int textpos = 0;

                for (char mskChr : formattedMask) {
                    if (mskChr == '#') {
                        try {
                            maskedText += digitsOnly.charAt(textpos);
                            textpos++;
                        }
                        catch (Exception e) {
                            // Running out of digits throws from charAt and ends the loop; digits
                            // past the mask's last slot are dropped.
                            break;
                        }
                    }
                    else
                        maskedText += mskChr;
                }
            }
            else {
                digitsOnly = TextWatchers.stripNonDigits(s.toString());
                char[] formattedMask;

                if(digitsOnly.length()>11)
                    formattedMask = cnpjMask.toCharArray();
                else
                    formattedMask = cpfMask.toCharArray();

                int textpos = 0;
                for (char mskChr : formattedMask) {
                    if (mskChr == '#') {
                        try {
                            maskedText += digitsOnly.charAt(textpos);
                            textpos++;
                        }
                        catch (Exception e) {
                            break;
                        }
                    }
                    else
                        maskedText += mskChr;
                }
                // Shrinking input drops one trailing separator, e.g. deleting the 4 from "123.4"
                // gives digits "123", masked "123.", trimmed to "123".
                if ((maskedText.length() > 0))
                    if ((maskedText.charAt(maskedText.length() - 1) == '-') || (maskedText.charAt(maskedText.length() - 1) == '.'))
                        maskedText = maskedText.substring(0, maskedText.length() - 1);
            }
        }
        skipNext = true;
        editText.setText(maskedText);
        // The caret always moves to the end of the rewritten text.
        editText.setSelection(maskedText.length());
    }
}

/*
 * Applies a fixed mask, given at construction, to an EditText as the user types. When the digit
 * count grows, the whole mask is refilled from the start; otherwise the text is left as typed.
 * Each rewrite goes through setText, which re-enters the watcher, so skipNext makes that nested
 * call only store the digits in previousText. afterTextChanged passes the current text to an
 * optional callback invoked by reflection.
 */
package com.torbevik.oimenu.Base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Custom TextWatcher that applies a character mask to the typed text
 */
final class MaskTextWatcher implements TextWatcher {
    /**
     * Each '#' takes one digit and every other character is copied literally.
     */
    final String mask;
    final EditText editText;
    final Method callbackMethod;
    final Object callbackTarget;
    String previousText;
    boolean skipNext;

    MaskTextWatcher(String mask, EditText editText, Method callbackMethod, Object callbackTarget) {
        this.mask = mask;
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
                // Exceptions from the callback arrive as InvocationTargetException and are only
                // printed.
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
        // Inserting exactly one space removes it, keeping the text around it.
        if (s.toString().substring(start, start+count).equals(" ")) {
            maskedText = s.toString().substring(0, start);
            if (start+count < s.toString().length())
                maskedText += s.toString().substring(start+count, s.toString().length());
        }
        else {
            if (skipNext) {
                previousText = digitsOnly;
                skipNext = false;
                return;
            }
            if (digitsOnly.length() > previousText.length()) {
                int textpos = 0;
                // Literals after the last digit are kept until the next '#', e.g. mask "(##) #
                // ####-####" with digits "119" gives "(11) 9 ".
                for (char mskChr : mask.toCharArray()) {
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
            }
            else
                maskedText = s.toString();
        }
        // Set before setText so the nested callback it triggers is skipped; the caret then moves
        // to the end.
        skipNext = true;
        editText.setText(maskedText);
        editText.setSelection(maskedText.length());
    }
}

package com.torbevik.oimenu.Base;

import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * Factory for the CPF/CNPJ TextWatcher
 */
public abstract class TextWatchers {

    /**
     * The watcher is returned but not attached. The caller must add it to the same EditText it was
     * given.
     */
    public static TextWatcher create(EditText ed) {
        return createWithCallback(ed, null, null);
    }

    /**
     * callbackMethod is invoked on callbackTarget with the current text after each change.
     * callbackTarget may be null only for a static method.
     */
    public static TextWatcher createWithCallback(EditText ed, Method callbackMethod, Object callbackTarget) {
        return new CpfCnpjTextWatcher(ed, callbackMethod, callbackTarget);
    }

    /**
     * Watcher for a fixed mask where '#' takes one digit, e.g. "(##) # ####-####". Not attached.
     */
    public static TextWatcher create(String mask, EditText ed) {
        return new MaskTextWatcher(mask, ed, null, null);
    }

    public static String stripNonDigits(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}

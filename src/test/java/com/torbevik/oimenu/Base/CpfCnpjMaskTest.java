/*
 * Attaches the TextWatchers mask to a plain EditText and checks both formats: 11 digits come out
 * as a CPF, and 14 digits as a CNPJ with a dot, not a slash, before the branch digits.
 */
package com.torbevik.oimenu.Base;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CpfCnpjMaskTest {

    @Test
    public void digitsAreMaskedAsCpfThenCnpj() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(TextWatchers.create(field));

        field.setText("12345678901");
        assertEquals("123.456.789-01", field.getText().toString());

        field.setText("12345678000195");
        assertEquals("12.345.678.0001-95", field.getText().toString());
    }
}

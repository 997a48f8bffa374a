/*
 * Links a toggle to a password field so that each check change swaps the field between plain and
 * masked text.
 */
package com.sk.weichat.helper;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * A toggle beside a password field: checked shows the password, unchecked hides it.
 */
public class PasswordToggleHelper {

    public static void bind(EditText editText, ToggleButton toggle) {
        toggle.setOnCheckedChangeListener((button, show) -> {
            editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the switch.
            editText.setSelection(editText.getText().length());
        });
    }
}

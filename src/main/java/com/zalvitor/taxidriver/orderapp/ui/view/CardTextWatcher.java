/*
 * Reformats a card-number field in place after each edit. Non-digits are dropped, at most 16
 * digits are kept, and a space goes before every fourth digit, so typing 1234567812345678 leaves
 * "1234 5678 1234 5678". The static helpers read the bare digits back and test for exactly 16.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a card number into blocks of four digits while it is typed (at most 16 digits).
 */
public class CardTextWatcher implements TextWatcher {
    private static final int LENGTH = 16;
    /**
     * True only during the rewrite below, because replace() calls afterTextChanged again; the
     * early return on it stops that nested pass.
     */
    private boolean editing;

    public static String getDigits(CharSequence text) {
        return text.toString().replaceAll("\\D", "");
    }

    public static boolean isComplete(CharSequence text) {
        return getDigits(text).length() == LENGTH;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) return;
        String digits = getDigits(s);
        if (digits.length() > LENGTH) digits = digits.substring(0, LENGTH);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before indices 4, 8 and 12, never before the first digit.
            if (i > 0 && i % 4 == 0) text.append(' ');
            text.append(digits.charAt(i));
        }
        // Text that is already formatted is left alone, so it triggers no further edit.
        if (!text.toString().equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), text);
            editing = false;
        }
    }
}

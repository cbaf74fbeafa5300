package com.zalvitor.taxidriver.orderapp.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Card expiry field "MM/YY": inserts the slash and reports each change.
 */
public class TextChangeWatcher implements TextWatcher {
    public interface Callback {
        void onChanged(String text, String before);
    }

    private final Callback callback;
    /**
     * The text before the latest user edit; it starts empty.
     */
    private String before = "";
    private boolean editing;

    public TextChangeWatcher(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns {month, year} for a valid "MM/YY", otherwise null.
     */
    public static int[] parse(String text) {
        // Example: "07/25" gives {7, 25}; "13/25", "7/25" and "0725" give null.
        if (text == null || !text.matches("(0[1-9]|1[0-2])/\\d\\d")) return null;
        // The year starts after the slash at index 2.
        return new int[]{Integer.parseInt(text.substring(0, 2)), Integer.parseInt(text.substring(3))};
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text this watcher writes itself is not recorded, so before always holds the user's
        // previous text.
        if (!editing) before = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) return;
        String digits = s.toString().replaceAll("\\D", "");
        // Digits beyond four are dropped: "123456" becomes "12/34".
        if (digits.length() > 4) digits = digits.substring(0, 4);
        // The slash follows the month once typed, but not while deleting back over it.
        boolean slash = digits.length() > 2 || digits.length() == 2 && s.length() > before.length();
        String text = slash ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!text.equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), text);
            editing = false;
        }
        // Called on every user edit, even when nothing was rewritten. It receives the cleaned text
        // and the text before the edit.
        callback.onChanged(text, before);
    }
}

/*
 * Shows or hides an EditTextWithDel's clear icon from the text length after each change.
 */
package com.quanelor.live.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear icon while the focused field holds text.
 */
class TextChangeWatcher implements TextWatcher {
    final EditTextWithDel editText;

    TextChangeWatcher(EditTextWithDel editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while the field is unfocused leave the icon as it is.
        if (editText.hasFocus) {
            // Deleting the last character gives length 0 and hides the icon, and typing the first
            // character shows it again.
            editText.setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

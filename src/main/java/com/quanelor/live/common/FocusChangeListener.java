/*
 * Keeps EditTextWithDel.hasFocus in step with focus. The clear icon is shown only when the field
 * gains focus while holding text, and losing focus hides it.
 */
package com.quanelor.live.common;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final EditTextWithDel editText;

    FocusChangeListener(EditTextWithDel editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        editText.hasFocus = hasFocus;
        if (editText.hasFocus) {
            editText.setClearIconVisible(editText.getText().length() > 0);
        } else {
            editText.setClearIconVisible(false);
        }
    }
}

package com.quanelor.live.player;

import android.view.View;

class EditTextFocusListener implements View.OnFocusChangeListener {
    final ChatEditTextActivity activity;

    EditTextFocusListener(ChatEditTextActivity chatEditTextActivity) {
        this.activity = chatEditTextActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Clears hideKeyboard before toggleKeyboard. The click listener sets it true instead.
        if (hasFocus) {
            activity.hideKeyboard = false;
            activity.toggleKeyboard();
        }
    }

}

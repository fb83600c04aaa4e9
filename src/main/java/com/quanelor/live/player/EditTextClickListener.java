/*
 * Click handler for ChatEditTextActivity that sets the activity's hideKeyboard flag to true and
 * then calls toggleKeyboard.
 */
package com.quanelor.live.player;

import android.view.View;

class EditTextClickListener implements View.OnClickListener {
    final ChatEditTextActivity activity;

    EditTextClickListener(ChatEditTextActivity chatEditTextActivity) {
        this.activity = chatEditTextActivity;
    }

    @Override
    public void onClick(View v) {
        // Mirrors EditTextFocusListener but sets hideKeyboard true before toggling.
        activity.hideKeyboard = true;
        // The flag is already true when toggleKeyboard runs.
        activity.toggleKeyboard();
    }

}

/*
 * Send button handler that sets sendBtnClick to true on the result intent, sets result code 1 and
 * finishes the activity. The same intent already holds whatever GiftNumTextWatcher stored, so the
 * caller gets the text or gift count together with the click flag.
 */
package com.quanelor.live.player;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final ChatEditTextActivity activity;

    SendClickListener(ChatEditTextActivity chatEditTextActivity) {
        this.activity = chatEditTextActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.giftMode) {
            activity.mResultIntent.putExtra("sendBtnClick", true);
            activity.setResult(1, activity.mResultIntent);
        } else {
            activity.mResultIntent.putExtra("sendBtnClick", true);
            activity.setResult(1, activity.mResultIntent);
        }

        // setResult runs before finish, so the result reaches the calling activity.
        activity.finish();
    }
}

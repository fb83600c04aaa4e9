/*
 * Watches the text field of ChatEditTextActivity and keeps the activity result in step with it. In
 * gift mode the number is held between minGiftCount and maxGiftCount and stored as sendGiftNum.
 * Clamping is skipped when either bound is -1. Outside gift mode the text itself is stored as
 * chatEditText. setResult runs on every non-empty change, so the caller gets the latest value
 * whenever the activity finishes.
 */
package com.quanelor.live.player;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class GiftNumTextWatcher implements TextWatcher {
    final ChatEditTextActivity activity;

    GiftNumTextWatcher(ChatEditTextActivity chatEditTextActivity) {
        this.activity = chatEditTextActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (!TextUtils.isEmpty(s)) {

            if (activity.giftMode) {

                if (-1 != activity.minGiftCount && -1 != activity.maxGiftCount) {
                    // setText below fires this watcher again, so the nested call stores the
                    // clamped value before this call continues.
                    int giftVal = InputTextWatcher.parseGiftCount(s);

                    // Clamp the entered gift count to the allowed maximum
                    if (giftVal > activity.maxGiftCount) {
                        activity.mChatEditText.setText(String.valueOf(activity.maxGiftCount));
                    }
                }

                // The value is read from the field rather than from s, so it is the clamped one if
                // setText ran above.
                activity.mResultIntent.putExtra("sendGiftNum", Integer.parseInt(activity.mChatEditText.getText().toString()));
            } else {
                activity.mResultIntent.putExtra("chatEditText", s);
            }

            activity.setResult(1, activity.mResultIntent);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.giftMode) {

            // Only changes starting at index 2 or later are clamped, so the first two characters
            // can be typed freely; with min 1 and max 999, typing a fourth digit into "100" gives
            // 1000, which becomes "999".
            if (start > 1 && -1 != activity.minGiftCount && -1 != activity.maxGiftCount) {
                int giftVal = InputTextWatcher.parseGiftCount(s);

                if (giftVal > activity.maxGiftCount) {
                    activity.mChatEditText.setText(String.valueOf(activity.maxGiftCount));

                } else if (giftVal < activity.minGiftCount) {
                    activity.mChatEditText.setText(String.valueOf(activity.minGiftCount));
                }
            }
        }
    }
}

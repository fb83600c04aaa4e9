/*
 * Focus listener that never lets the view keep focus and opens the login flow when the account
 * data is not enabled.
 */
package com.quanelor.live.player;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.mine.data.LoginManager;

class LoginCheckFocusListener implements View.OnFocusChangeListener {
    final ChatGiftPanel owner;

    LoginCheckFocusListener(ChatGiftPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus is dropped for every user; the focus-lost call this causes has hasFocus false
            // and is ignored.
            v.clearFocus();
            if (!LoginManager.getInstance(owner.activity).getMineData().isEnabled()) {
                ActivityLauncher.requireLogin(owner.activity);
            }
        }
    }
}

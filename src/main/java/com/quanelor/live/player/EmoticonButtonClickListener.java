/*
 * Opens the emoticon panel for the chat field, but only when the network is available and the user
 * data is enabled. Otherwise it shows a no-network toast or calls ActivityLauncher.requireLogin.
 * Before the panel shows, the edit field loses focus and the soft keyboard is hidden.
 */
package com.quanelor.live.player;

import android.view.View;
import android.widget.Toast;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;

class EmoticonButtonClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    EmoticonButtonClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNetworkAvailable(owner.activity)) {
            Toast.makeText(owner.activity, R.string.toast_no_network_text, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!LoginManager.getInstance(owner.activity).getMineData().isEnabled()) {
            ActivityLauncher.requireLogin(owner.activity);
            return;
        }
        owner.chatEditText.clearFocus();
        owner.inputMethodManager.hideSoftInputFromWindow(owner.chatEditText.getWindowToken(),0);
        owner.emoticonPending = true;
        // With pendingFlag set the panel stays hidden here, and only emoticonPending is recorded.
        if(!owner.pendingFlag) {
            owner.emoticonPanel.setVisibility(View.VISIBLE);
        }
    }
}

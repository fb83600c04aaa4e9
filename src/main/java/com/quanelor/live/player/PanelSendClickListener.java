/*
 * Sends from the panel's send button after two checks: with no network it shows a toast, and
 * without enabled user data it calls ActivityLauncher.requireLogin. Otherwise it sends the chosen
 * gift in gift mode, or the typed text as a chat message.
 */
package com.quanelor.live.player;

import android.view.View;
import android.widget.Toast;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;

class PanelSendClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    PanelSendClickListener(ChatGiftPanel owner) {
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

        if (owner.giftMode) {
            owner.sendGift();
        } else {
            owner.sendChatMessage(owner.chatEditText.getText().toString());
        }
    }
}

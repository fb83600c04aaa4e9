/*
 * Enters gift mode on click. It first checks the network and shows a toast if there is none, then
 * checks the user data and asks for login if it is not enabled.
 */
package com.quanelor.live.player;

import android.view.View;
import android.widget.Toast;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;

class StartClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    StartClickListener(ChatGiftPanel owner) {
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
        owner.setGiftMode(true);
    }
}

/*
 * Opens the recharge screen and logs the recharge event when userInfo reports a logged-in user;
 * otherwise it hands off to MineFragment.goLogin, which starts the login flow.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;

class RechargeClickListener implements View.OnClickListener {
    final MineFragment fragment;

    RechargeClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.userInfo.isEnabled()) {
            ActivityLauncher.openRecharge(fragment.getContext());
            fragment.trackRechargeClick();
        } else {
            fragment.goLogin();
        }
    }
}

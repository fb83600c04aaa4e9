/*
 * Handles taps on the profile-info row: when userInfo reports enabled it opens the mine screen on
 * page 0 with the info title and records the event; otherwise it sends the user to login through
 * MineFragment.goLogin.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

class InfoClickListener implements View.OnClickListener {
    final MineFragment fragment;

    InfoClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.userInfo.isEnabled()) {
            final String title = fragment.getString(R.string.mine_info_btn);
            ActivityLauncher.openMine(fragment.getContext(), title, 0);
            fragment.trackInfoClick();
        } else {
            fragment.goLogin();
        }
    }
}

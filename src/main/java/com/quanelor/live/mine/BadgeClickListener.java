/*
 * Handles taps on the badge row of MineFragment: a logged-in user gets the mine screen opened on
 * page 1 with the badge title and an analytics event, anyone else is sent to login.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

class BadgeClickListener implements View.OnClickListener {
    final MineFragment fragment;

    BadgeClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reads userInfo as last stored by refreshUserInfo, so a login change only takes effect
        // here after that method has run again.
        if (fragment.userInfo.isEnabled()) {
            final String title = fragment.getString(R.string.mine_badge_btn);
            ActivityLauncher.openMine(fragment.getContext(), title, 1);
            fragment.trackBadgeClick();
        } else {
            fragment.goLogin();
        }
    }
}

/*
 * Sends a logged-out user to login when the header logo is tapped; for a logged-in user the tap
 * does nothing, because there is no else branch.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;

class LogoClickListener implements View.OnClickListener {
    final MineFragment fragment;

    LogoClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.userInfo.isEnabled())
            ActivityLauncher.requireLogin(fragment.getContext());
    }
}

/*
 * Opens the mine screen on page 3, titled with the help-center string, and logs the help-center
 * analytics event. It also runs for logged-out users, since it never reads userInfo.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

class HelpCenterClickListener implements View.OnClickListener {
    final MineFragment fragment;

    HelpCenterClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final String titles = fragment.getString(R.string.mine_help_center);
        ActivityLauncher.openMine(fragment.getContext(),
                titles, 3);
        fragment.trackHelpCenterClick();
    }
}

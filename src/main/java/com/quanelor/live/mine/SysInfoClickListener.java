/*
 * Opens the system-info page, page 2 of the mine screen, for a logged-in user, logs the event and
 * clears LoginManager.newSysMsgMark so the row's icon switches when MineFragment resumes. A
 * logged-out user is sent to login, and the mark stays as it was.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.mine.data.LoginManager;

class SysInfoClickListener implements View.OnClickListener {
    final MineFragment fragment;

    SysInfoClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.userInfo.isEnabled()) {
            final String titleS = fragment.getString(R.string.mine_system_info_btn);
            ActivityLauncher.openMine(fragment.getContext(), titleS, 2);
            fragment.trackSysInfoClick();
            // Resetting the mark to 0 makes MineFragment.onResume show the mine_system_info icon
            // on return instead of sys_info_im.
            LoginManager.newSysMsgMark = 0;
        } else {
            fragment.goLogin();
        }
    }
}

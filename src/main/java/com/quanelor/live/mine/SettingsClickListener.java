/*
 * Opens the mine screen on page 4, titled with the settings string, then logs the settings event;
 * like the help-center row it needs no login.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

class SettingsClickListener implements View.OnClickListener {
    final MineFragment fragment;

    SettingsClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final String titles = fragment.getString(R.string.mine_settings);
        ActivityLauncher.openMine(fragment.getContext(),
                titles, 4);
        fragment.trackSettingsClick();
    }
}

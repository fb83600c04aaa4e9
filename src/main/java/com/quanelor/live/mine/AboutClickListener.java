/*
 * Click handler on the settings screen that opens the about page through ActivityLauncher, using
 * the owning SettingsFragment's context.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;

class AboutClickListener implements View.OnClickListener {
    final SettingsFragment owner;

    AboutClickListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openAboutUs(owner.getContext());
    }
}

/*
 * Handles the check-update row in settings. With no cached update info it does nothing, and status
 * 0 shows the newest-version toast. Any other status goes to SettingsFragment.checkUpdate, which
 * asks for storage permission or shows an update dialog.
 */
package com.quanelor.live.mine;

import android.view.View;
import android.widget.Toast;

import com.quanelor.live.R;

class CheckUpdateListener implements View.OnClickListener {
    final SettingsFragment owner;

    CheckUpdateListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.updateInfo != null) {
            if (this.owner.updateInfo.getStatus() == 0) {
                Toast.makeText(this.owner.getContext(), this.owner.getString(R.string.NEWESTVERSION), Toast.LENGTH_SHORT).show();
            } else {
                this.owner.checkUpdate();
            }
        }
    }
}

/*
 * Confirm button of the forced update dialog. It dismisses the dialog and starts
 * SettingsFragment.downloadApk with the stored url and version, the same steps as
 * OptionalUpdateConfirmListener.
 */
package com.quanelor.live.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;

class UpdateConfirmListener implements View.OnClickListener {
    final SettingsFragment owner;

    final AlertDialog dialog;

    final String url;

    final String version;

    UpdateConfirmListener(SettingsFragment settingsFragment, AlertDialog alertDialog, String url, String version) {
        this.owner = settingsFragment;
        this.dialog = alertDialog;
        this.url = url;
        this.version = version;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        this.owner.downloadApk(url, version);
    }
}

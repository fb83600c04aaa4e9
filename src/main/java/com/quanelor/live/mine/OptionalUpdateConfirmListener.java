/*
 * Confirm button of the optional update dialog. It dismisses the dialog and hands the stored url
 * and version to SettingsFragment.downloadApk, which shows progress and downloads the APK.
 */
package com.quanelor.live.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;

class OptionalUpdateConfirmListener implements View.OnClickListener {
    final SettingsFragment owner;

    final AlertDialog dialog;

    final String url;

    final String version;

    OptionalUpdateConfirmListener(SettingsFragment settingsFragment, AlertDialog alertDialog, String url, String version) {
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

package com.quanelor.live;

import android.support.v7.app.AlertDialog;
import android.view.View;

class ForceUpdateConfirmClickListener implements View.OnClickListener {
    final VshowActivity activity;
    final AlertDialog dialog;
    final String apkUrl;
    final String version;

    ForceUpdateConfirmClickListener(VshowActivity activity, AlertDialog dialog, String apkUrl, String version) {
        this.activity = activity;
        this.dialog = dialog;
        this.apkUrl = apkUrl;
        this.version = version;
    }
    @Override
    public void onClick(View v) {
        // Same steps as DialogActionClickListener: dismiss, then pass both strings to
        // downloadUpdate in the same order.
        dialog.dismiss();
        this.activity.downloadUpdate(apkUrl, version);
    }
}

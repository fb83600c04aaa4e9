package com.quanelor.live;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogActionClickListener implements View.OnClickListener {
    final VshowActivity activity;
    final AlertDialog dialog;
    final String apkUrl;
    final String version;

    DialogActionClickListener(VshowActivity activity, AlertDialog dialog, String apkUrl, String version) {
        this.activity = activity;
        this.dialog = dialog;
        this.apkUrl = apkUrl;
        this.version = version;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, then both stored strings go to downloadUpdate unchanged
        // and in order.
        dialog.dismiss();
        this.activity.downloadUpdate(apkUrl, version);
    }
}

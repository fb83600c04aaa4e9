/*
 * Runnable for a failed update download: it shows a short toast, closes the owner's progress
 * dialog, then runs the activity's update check again.
 */
package com.quanelor.live;

import android.widget.Toast;

class DownloadFailedTask implements Runnable {
    final DownloadCallback owner;

    DownloadFailedTask(DownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, "下载失败", Toast.LENGTH_SHORT).show();
        owner.progressDialog.dismiss();
        owner.activity.checkForUpdate();
    }
}

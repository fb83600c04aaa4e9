/*
 * On a failed APK download, shows a short failure toast, closes the progress dialog and restarts
 * the update check.
 */
package com.quanelor.live.mine;

import android.widget.Toast;

class DownloadFailedRunnable implements Runnable {

    final ApkDownloadCallback task;

    DownloadFailedRunnable(ApkDownloadCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.getActivity().getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
        task.progressDialog.dismiss();
        task.owner.checkUpdate();
    }
}

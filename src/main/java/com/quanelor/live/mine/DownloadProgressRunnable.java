/*
 * Pushes one download progress snapshot into the dialog, scaling bytes down by 1024; for example
 * total 5242880 and current 1048576 give max 5120 and progress 1024.
 */
package com.quanelor.live.mine;

import android.util.Log;

class DownloadProgressRunnable implements Runnable {

    final ApkDownloadCallback task;
    final long total;
    final long current;

    DownloadProgressRunnable(ApkDownloadCallback task, long total, long current) {
        this.task = task;
        this.total = total;
        this.current = current;
    }

    @Override
    public void run() {
        Log.d("qwer1:total", String.valueOf(total));
        Log.d("qwer1:current", String.valueOf(current));
        task.progressDialog.setMax((int) total / 1024);
        task.progressDialog.setProgress((int) current / 1024);
    }
}

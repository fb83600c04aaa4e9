/*
 * Applies one progress report to the download dialog on the UI thread, logging the raw byte counts
 * first.
 */
package com.quanelor.live;

import android.util.Log;

class DownloadProgressTask implements Runnable {
    final DownloadCallback callback;
    final long totalBytes;
    final long currentBytes;

    DownloadProgressTask(DownloadCallback callback, long total, long current) {
        this.callback = callback;
        this.totalBytes = total;
        this.currentBytes = current;
    }

    @Override
    public void run() {
        Log.d("qwer1:total", String.valueOf(totalBytes));
        Log.d("qwer1:current", String.valueOf(currentBytes));
        // Both values are shown in whole kilobytes to match the dialog's "kb" label. For example,
        // 3,145,728 bytes gives 3072.
        callback.progressDialog.setMax((int) totalBytes / 1024);
        callback.progressDialog.setProgress((int) currentBytes / 1024);
    }
}

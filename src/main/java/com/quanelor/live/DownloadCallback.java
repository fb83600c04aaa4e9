/*
 * Receives the update APK's download events and posts each one with runOnUiThread as a small
 * Runnable. The dialog updates, the install step and the failure handling therefore run on the
 * activity's main thread, whichever thread reports the event.
 */
package com.quanelor.live;

import android.app.ProgressDialog;

import com.quanelor.live.chat.DownloadListener;

import java.io.File;

class DownloadCallback implements DownloadListener {
    /**
     * These fields are read by the posted tasks: the activity to re-check or install, the file
     * whose size is checked on completion, the dialog to update, and the path handed to the
     * installer.
     */
    final VshowActivity activity;
    final File apkFile;
    final ProgressDialog progressDialog;
    final String apkPath;

    DownloadCallback(VshowActivity activity, File apkFile, ProgressDialog progressDialog, String apkPath) {
        this.activity = activity;
        this.apkFile = apkFile;
        this.progressDialog = progressDialog;
        this.apkPath = apkPath;
    }

    @Override
    public void onComplete() {
        activity.runOnUiThread(new DownloadCompleteTask(this));
    }

    @Override
    public void onProgress(long total, long current) {
        activity.runOnUiThread(new DownloadProgressTask(this, total, current));
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        activity.runOnUiThread(new DownloadFailedTask(this));
    }
}

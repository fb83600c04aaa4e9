/*
 * Runs on the UI thread once the APK download finishes. It either discards a file that is too
 * small and restarts the update check, or starts an install view intent for the saved path and
 * then closes the progress dialog.
 */
package com.quanelor.live;

import android.content.Intent;

import com.quanelor.live.common.CommonUtils;

import java.io.File;

class DownloadCompleteTask implements Runnable {
    final DownloadCallback callback;

    DownloadCompleteTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

            // A file this small is not a valid APK: discard it and ask again.
            if (callback.apkFile.length() < 200) {
                callback.apkFile.delete();
                callback.progressDialog.dismiss();
                callback.activity.checkForUpdate();
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                CommonUtils.setInstallData(callback.activity, intent, new File(callback.apkPath));
                // Request code 9 lets VshowActivity.onActivityResult run the update check again
                // when the installer returns RESULT_CANCELED.
                callback.activity.startActivityForResult(intent, 9);
                callback.progressDialog.dismiss();
            }
    }
}

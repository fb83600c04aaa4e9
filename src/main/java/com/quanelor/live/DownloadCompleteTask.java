package com.quanelor.live;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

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
                // The package lies in app-private storage: the installer reads it through the
                // FileProvider (Android 7+), or as a file made readable, not writable, by others.
                File apk = new File(callback.apkPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(callback.activity, "com.quanelor.live.fileprovider", apk);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    apk.setReadable(true, false);
                    uri = Uri.fromFile(apk);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                callback.activity.startActivityForResult(intent, 9);
                callback.progressDialog.dismiss();
            }
    }
}

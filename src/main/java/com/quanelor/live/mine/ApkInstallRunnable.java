package com.quanelor.live.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

class ApkInstallRunnable implements Runnable {

    final ApkDownloadCallback task;

    ApkInstallRunnable(ApkDownloadCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A file this small cannot be a valid package, so it is discarded
        if( task.apkFile.length() <200){
            task.apkFile.delete();
            task.progressDialog.dismiss();
            task.owner.checkUpdate();
        }else{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            // The package lies in app-private storage: the installer reads it through the
            // FileProvider (Android 7+), or as a file made readable, not writable, by others.
            File apk = new File(task.apkPath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(task.owner.getContext(), "com.quanelor.live.fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apk.setReadable(true, false);
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            task.owner.startActivity(intent);
            task.progressDialog.dismiss();
        }
    }
}

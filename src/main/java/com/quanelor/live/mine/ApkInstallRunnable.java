/*
 * Runs once an APK download has ended. A file under 200 bytes is deleted and the update check
 * starts again. Otherwise an ACTION_VIEW intent, filled in by CommonUtils.setInstallData, is
 * started for the file at apkPath. The progress dialog is dismissed in both branches.
 */
package com.quanelor.live.mine;

import android.content.Intent;

import com.quanelor.live.common.CommonUtils;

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
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            CommonUtils.setInstallData(task.owner.getContext(), intent, new File(task.apkPath));
            task.owner.startActivity(intent);
            task.progressDialog.dismiss();
        }
    }
}

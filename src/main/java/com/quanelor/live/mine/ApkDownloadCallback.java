/*
 * Receives download events for an update APK started by SettingsFragment.downloadApk. Each event
 * is moved onto the UI thread through small Runnables that share this callback's fields. On
 * completion the file is installed only when its package name matches the running app and its
 * signer set equals the installed one. Otherwise the file is deleted and failure is shown.
 * Progress and errors are forwarded the same way.
 */
package com.quanelor.live.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.quanelor.live.chat.DownloadListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

class ApkDownloadCallback implements DownloadListener {
    final SettingsFragment owner;
    final File apkFile;
    final ProgressDialog progressDialog;
    final String apkPath;

    ApkDownloadCallback(SettingsFragment settingsFragment, File file, ProgressDialog progressDialog, String apkPath) {
        this.owner = settingsFragment;
        this.apkFile = file;
        this.progressDialog = progressDialog;
        this.apkPath = apkPath;
    }

    @Override
    public void onComplete() {
        if (isSignedAsThisApp()) {
            owner.getActivity().runOnUiThread(new ApkInstallRunnable(this));
        } else {
            // The rejected file is removed before the failure is reported.
            apkFile.delete();
            owner.getActivity().runOnUiThread(new DownloadFailedRunnable(this));
        }
    }

    private boolean isSignedAsThisApp() {
        try {
            Context context = owner.getActivity().getApplicationContext();
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // A null archive info means the file could not be read as a package. A different
            // package name is rejected before any signatures are compared.
            if (archiveInfo == null || archiveInfo.signatures == null || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores the order of the signatures but still requires the same
            // members on both sides.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onProgress(long totalLength, long transferedLength) {
        owner.getActivity().runOnUiThread(new DownloadProgressRunnable(this, totalLength, transferedLength));
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.getActivity().runOnUiThread(new DownloadFailedRunnable(this));
    }
}

/*
 * Restarts the update check whenever the download progress dialog is cancelled, so the update
 * prompt appears again.
 */
package com.quanelor.live;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final VshowActivity activity;

    UpdateCancelListener(VshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.checkForUpdate();
    }
}

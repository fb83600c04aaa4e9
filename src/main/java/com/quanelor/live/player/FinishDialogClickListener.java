/*
 * Dialog button handler that finishes the PlayerActivity for any button; which is not read.
 */
package com.quanelor.live.player;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final PlayerActivity activity;

    FinishDialogClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

/*
 * Negative button of the unfollow dialog; it runs no code, so the follow state and the requesting
 * flag stay as they were.
 */
package com.quanelor.live.player;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final AttentionClickListener parent;

    CancelDialogListener(AttentionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

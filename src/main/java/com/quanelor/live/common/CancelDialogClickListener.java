/*
 * Dialog button listener that cancels its dialog, so the dialog's cancel listener runs.
 */
package com.quanelor.live.common;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    CancelDialogClickListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

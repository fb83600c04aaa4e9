/*
 * Cancel listener that does nothing, so cancelling only closes the dialog.
 */
package com.quanelor.live.common;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    NoOpCancelListener() {
    }

    public void onCancel(DialogInterface dialog) {
    }
}

/*
 * Dialog key listener that returns false for every key, so all keys, back included, keep the
 * dialog's default handling.
 */
package com.quanelor.live.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyIgnoreListener implements DialogInterface.OnKeyListener {
    BackKeyIgnoreListener() {
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}

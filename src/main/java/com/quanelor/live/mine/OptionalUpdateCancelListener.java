/*
 * Cancel button of the optional update dialog. It only dismisses the dialog, so the update can be
 * started again later from the check-update row.
 */
package com.quanelor.live.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;

class OptionalUpdateCancelListener implements View.OnClickListener {
    final SettingsFragment owner;

    final AlertDialog dialog;

    OptionalUpdateCancelListener(SettingsFragment settingsFragment, AlertDialog alertDialog) {
        this.owner = settingsFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Cancel button of the logout confirmation dialog built by LogoutClickListener. It only dismisses
 * the dialog and does not read the stored owner.
 */
package com.quanelor.live.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;

class LogoutCancelListener implements View.OnClickListener {
    final AlertDialog dialog;

    final LogoutClickListener owner;

    LogoutCancelListener(LogoutClickListener logoutClickListener, AlertDialog alertDialog) {
        this.owner = logoutClickListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

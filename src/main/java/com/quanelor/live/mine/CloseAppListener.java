/*
 * Close-app button of the forced update dialog: it dismisses the dialog, sets
 * VshowApp.needsRestart and starts VshowActivity from the settings fragment.
 */
package com.quanelor.live.mine;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quanelor.live.VshowActivity;
import com.quanelor.live.VshowApp;

class CloseAppListener implements View.OnClickListener {
    final SettingsFragment owner;

    final AlertDialog dialog;

    CloseAppListener(SettingsFragment settingsFragment, AlertDialog alertDialog) {
        this.owner = settingsFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        Intent intent=new Intent();
        // The flag is set before startActivity, so it is already true when the new activity is
        // launched.
        VshowApp.needsRestart =true;
        intent.setClass(owner.getContext(),VshowActivity.class);
        owner.startActivity(intent);
    }
}

/*
 * Confirm button of the logout dialog. After dismissing it, it unregisters and logs out of the two
 * API objects held by VshowApp and logs out the account manager. It then asks the host to refresh
 * and sets the first-open flag back to true.
 */
package com.quanelor.live.mine;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quanelor.live.VshowApp;
import com.quanelor.live.prefs.ConfigPrefs;

class LogoutConfirmListener implements View.OnClickListener {
    final AlertDialog dialog;

    final LogoutClickListener owner;

    LogoutConfirmListener(LogoutClickListener logoutClickListener, AlertDialog alertDialog) {
        this.owner = logoutClickListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        VshowApp.wxApi.unregisterApp();
        VshowApp.tencentApi.logout(owner.owner.getContext().getApplicationContext());
        // owner.owner is the SettingsFragment behind LogoutClickListener. Its hostCallback is the
        // activity cast in onAttach.
        owner.owner.accountManager.logout();
        owner.owner.hostCallback.refresh();
        ConfigPrefs.saveFirstOpenFlag(owner.owner.getContext().getApplicationContext(), true);
    }
}

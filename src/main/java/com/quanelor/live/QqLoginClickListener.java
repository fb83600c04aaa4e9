/*
 * Starts a QQ login on tap. It disables both login buttons, shows a spinner the user cannot
 * cancel, ends any session that is still valid, then calls login with scope "all" and the
 * activity's loginListener.
 */
package com.quanelor.live;

import android.app.ProgressDialog;
import android.view.View;

class QqLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    QqLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Both buttons are disabled so a second tap cannot start a parallel login; this method
        // never enables them again.
        this.activity.qqLoginButton.setClickable(false);
        this.activity.wxLoginButton.setClickable(false);
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.setCanceledOnTouchOutside(false);
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.login_message));
        // A finishing activity gets no dialog, but the login below still starts.
        if (!this.activity.isFinishing()) {
            this.activity.progressDialog.show();
        }
        // A session still valid from an earlier sign-in is ended first, so the login answers again.
        if (this.activity.tencent.isSessionValid()) {
            this.activity.tencent.logout(this.activity);
        }
        this.activity.tencent.login(this.activity, "all", this.activity.loginListener);
    }
}

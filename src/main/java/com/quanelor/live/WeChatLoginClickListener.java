/*
 * Starts a WeChat login on tap. It creates the WeChat API object in the static
 * LoginActivity.wxApi. If WeChat is missing or too old, it shows a toast, logs a failed login
 * event and stops. Otherwise it shows a spinner the user cannot cancel, registers the app id and
 * sends a SendAuth request for user info. loginType is set to 1 last.
 */
package com.quanelor.live;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class WeChatLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    WeChatLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        LoginActivity.wxApi = WXAPIFactory.createWXAPI(this.activity.getApplicationContext(), this.activity.wxAppId, true);
        // Both checks run before any dialog is created, so an early return leaves no spinner open.
        if (!LoginActivity.wxApi.isWXAppInstalled()) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.toast_install_wx), Toast.LENGTH_SHORT).show();
            this.activity.logLoginEvent("WX", "failed", this.activity.getString(R.string.toast_install_wx));
            return;
        }
        if (!LoginActivity.wxApi.isWXAppSupportAPI()) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.toast_update_wx), Toast.LENGTH_SHORT).show();
            this.activity.logLoginEvent("WX", "failed", this.activity.getString(R.string.toast_update_wx));
            return;
        }
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.setCanceledOnTouchOutside(false);
        this.activity.progressDialog.setTitle(R.string.login_title);
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.login_message));
        // A finishing activity gets no dialog, but the request below is still sent.
        if (this.activity.progressDialog != null && !this.activity.isFinishing() && !this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.show();
        }
        // The app id is registered before sendReq, so the request goes out under wxAppId.
        LoginActivity.wxApi.registerApp(this.activity.wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope for the user's basic profile.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The activity's buildTransaction builds the transaction id, with "login" as its argument.
        req.transaction = this.activity.buildTransaction("login");
        LoginActivity.wxApi.sendReq(req);
        // Written only after sendReq, and not written at all on the early returns above.
        LoginActivity.loginType = 1;
    }
}

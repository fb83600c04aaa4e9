/*
 * Handler that ends a QQ login in LoginActivity according to the message code. Code 0 (success)
 * shows a toast, records the sign-in with Umeng analytics under the user's id, logs a success
 * event, hides the progress dialog and closes the activity. Code 1 (failure) does the same except
 * the sign-in record. Code 2 (timeout) only logs the event and hides the dialog, so the activity
 * stays open. Other codes are ignored.
 */
package com.quanelor.live;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

class LoginActivityHandler extends Handler {
    final LoginActivity activity;
    LoginActivityHandler(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(LoginActivityHandler.this.activity, LoginActivityHandler.this.activity.getString(R.string.Login_success), Toast.LENGTH_SHORT).show();
                // Appending "" turns the numeric id into the String that onProfileSignIn takes.
                MobclickAgent.onProfileSignIn("QQ", this.activity.loginManager.getMineData().getVsId() + "");
                this.activity.logLoginEvent("QQ", "success", "success");
                // The dialog may not exist yet or may already be closed, so both are checked
                // before dismiss.
                if (LoginActivityHandler.this.activity.progressDialog != null && LoginActivityHandler.this.activity.progressDialog.isShowing()) {
                    LoginActivityHandler.this.activity.progressDialog.dismiss();
                }
                LoginActivityHandler.this.activity.finish();
                break;
            case 1:
                Toast.makeText(LoginActivityHandler.this.activity, LoginActivityHandler.this.activity.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                LoginActivityHandler.this.activity.logLoginEvent("QQ", "failed", "MSG_LOGINFAILED");
                if (LoginActivityHandler.this.activity.progressDialog != null && LoginActivityHandler.this.activity.progressDialog.isShowing()) {
                    LoginActivityHandler.this.activity.progressDialog.dismiss();
                }
                LoginActivityHandler.this.activity.finish();
                break;
            case 2:
                LoginActivityHandler.this.activity.logLoginEvent("QQ", "failed", "MSG_TIMEOUT");
                if (LoginActivityHandler.this.activity.progressDialog != null && LoginActivityHandler.this.activity.progressDialog.isShowing()) {
                    LoginActivityHandler.this.activity.progressDialog.dismiss();
                }
                break;
        }
    }
}

/*
 * QQ UI listener that passes the completed login JSON to the LoginManager, together with a
 * callback that reports the outcome to the activity's handler.
 */
package com.quanelor.live;

import org.json.JSONObject;

class LoginResultHandler extends LoginActivity.BaseUiListener {
    final LoginActivity activity;
    LoginResultHandler(LoginActivity activity) {
        // BaseUiListener is an inner class of LoginActivity, so its constructor needs the
        // enclosing instance given as activity.super().
        activity.super();
        this.activity = activity;
    }
    @Override
    protected void doComplete(JSONObject jSONObject) {
        this.activity.loginManager.loginWithQq(jSONObject, new LoginResultCallback(this));
    }
}

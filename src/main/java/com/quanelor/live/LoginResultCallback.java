/*
 * Turns the result of a QQ login into message 0 on success or 1 on failure for the activity's
 * loginHandler.
 */
package com.quanelor.live;

import com.quanelor.live.mine.data.LoginManager;

class LoginResultCallback implements LoginManager.LoginCallback {
    final LoginResultHandler handler;
    LoginResultCallback(LoginResultHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onResult(Boolean aBoolean) {
        // aBoolean is a Boolean object and is unboxed here, so a null result throws
        // NullPointerException.
        if (aBoolean) {
            this.handler.activity.loginHandler.sendEmptyMessage(0);
        } else {
            this.handler.activity.loginHandler.sendEmptyMessage(1);
        }
    }
}

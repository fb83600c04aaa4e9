package com.quanelor.live;

import android.os.Message;

import com.quanelor.live.mine.data.LoginManager;

/**
 * Turns the login result into a loginHandler message.
 */
class LoginResultCallback implements LoginManager.LoginCallback {
    final LoginResultHandler handler;
    LoginResultCallback(LoginResultHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onResult(Boolean aBoolean) {
        // Success sends what 0, failure sends what 1; LoginActivityHandler handles both.
        if (aBoolean) {
            Message message = new Message();
            message.what = 0;
            this.handler.activity.loginHandler.sendMessage(message);
        } else {
            Message message1 = new Message();
            message1.what = 1;
            this.handler.activity.loginHandler.sendMessage(message1);
        }
    }
}

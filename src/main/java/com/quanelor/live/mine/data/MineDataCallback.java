package com.quanelor.live.mine.data;

import com.quanelor.live.chat.LiveDataManager;

/**
 * Reads the backend's login reply kept by LiveDataManager into the user data, then reports to the
 * login callback and the data callback, either of which may be null.
 */
class MineDataCallback implements LiveDataManager.Callback {
    final LoginManager manager;
    final LoginManager.LoginCallback loginCallback;
    final LiveDataManager.Callback callback;

    MineDataCallback(LoginManager manager, LoginManager.LoginCallback loginCallback, LiveDataManager.Callback callback) {
        this.manager = manager;
        this.loginCallback = loginCallback;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success) {
        boolean ok = false;
        if (success) {
            ok = LoginManager.parseMineData(LiveDataManager.getInstance(manager.context).buildMineJson(), manager.context, loginCallback);
        } else if (loginCallback != null) {
            loginCallback.onResult(false);
        }
        if (callback != null) {
            callback.onResult(ok);
        }
    }
}

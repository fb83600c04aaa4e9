/*
 * Callback for the chat start-up that may log the user back in: whatever the boolean says, it
 * reads the saved IM session and, if that holds a token, logs in with the saved account.
 */
package com.quanelor.live;

import android.text.TextUtils;
import android.util.Log;

import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.bean.ImSession;

class InitLoginCallback implements ChatManager.ResultCallback {
    final VshowApp app;
    InitLoginCallback(VshowApp app) {
        this.app = app;
    }
    @Override
    public void onResult(boolean b) {
        ImSession imSession = ConfigPrefs.getImSession(app);
        // TextUtils.isEmpty is true for both null and "", so a session without a token skips the
        // login.
        if (!TextUtils.isEmpty(imSession.getToken())) {
            Log.d("datastr1", "开启应用时initlogin" + imSession.getToken());
            app.loginWithSavedAccount();
        }
    }

    @Override
    public void onFinished() {
    }
}

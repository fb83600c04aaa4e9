package com.quanelor.live;

import android.text.TextUtils;

import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.listener.BooleanListener;
import com.quanelor.live.prefs.ConfigPrefs;

class UserInfoSyncCallback implements BooleanListener {
    final VshowApp app;
    UserInfoSyncCallback(VshowApp app) {
        this.app = app;
    }
    @Override
    public void onChanged(boolean b) {
        if (b) {
            LoginManager instance = LoginManager.getInstance(app);
            String uid = String.valueOf(instance.getMineData().getVsId());
            // Rewrites the stored session and reconnects the chat only when the uid is set and
            // differs from the saved IM user id.
            if (!TextUtils.isEmpty(uid) && !uid.equals(ConfigPrefs.getImSession(app).getImId())) {
                ConfigPrefs.saveImSession(app, null, uid);
                app.reconnectChat();
            }
        } else {
            // On failure the session is cleared and the chat reconnected, whatever the previous
            // state.
            ConfigPrefs.clearImSession(app);
            app.reconnectChat();
        }
    }
}

/*
 * Parses a login response for "userId" and "token", saves them as the IM session in ConfigPrefs,
 * and reports the outcome to the listener.
 */
package com.quanelor.live.chat;

import org.json.JSONObject;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.prefs.ConfigPrefs;

class LoginJsonCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final LiveDataManager.Callback listener;

    LoginJsonCallback(LiveDataManager repository, LiveDataManager.Callback listener) {
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public void onResult(String result, boolean success) {
        // Stays false when the request failed or when parsing or saving threw. The listener is
        // therefore called exactly once on every path.
        boolean ok = false;
        if (success) {
            try {
                JSONObject json = new JSONObject(result);
                String userId = json.getString("userId");
                String token = json.getString("token");
                ConfigPrefs.saveImSession(repository.appContext, token, userId);
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is held strongly and called unconditionally, so it must not be null.
        listener.onResult(ok);
    }

}

/*
 * Second step of the WeChat login. It reads the token exchange reply, saves the access token,
 * refresh token, unionid and openid, marks WeChat as the login, and then chains to
 * LoginManager.requestWxUserInfo. A network failure or an unparsable reply reports false to the
 * login callback, which may be null.
 */
package com.quanelor.live.mine.data;

import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the WeChat tokens of the code exchange reply and asks for the WeChat profile with them.
 */
class WxTokenCallback implements Callback {
    WxTokenCallback(LoginManager manager, LoginManager.LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The callback may be null, so each failure report checks it first.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // An error reply without access_token makes the next line throw JSONException, which
            // sends control to the failure branch.
            JSONObject jsonObject = new JSONObject(response.body().string());
            String accessToken = jsonObject.getString("access_token");
            String openId = jsonObject.getString("openid");
            UserInfoPrefs.saveWxAccessToken(manager.context, accessToken);
            UserInfoPrefs.saveWxRefreshToken(manager.context, jsonObject.getString("refresh_token"));
            UserInfoPrefs.saveWxUnionId(manager.context, jsonObject.getString("unionid"));
            UserInfoPrefs.saveWxOpenId(manager.context, openId);
            // The flag is set before the profile request is sent, and only this callback's parse
            // failure clears it again.
            ConfigPrefs.saveWxLogin(manager.context, true);
            manager.requestWxUserInfo(accessToken, openId, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // Prefs written before the failing key stay saved. For example, a missing unionid
            // leaves both tokens stored, and only the login flag is reset.
            ConfigPrefs.saveWxLogin(manager.context, false);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    final LoginManager manager;
    final LoginManager.LoginCallback callback;
}

/*
 * Handles the wx user-profile reply: it reads six fields from the JSON body, saves the profile in
 * UserInfoPrefs, then calls requestRegister on LoginManager, which takes the callback for the rest
 * of the login. A network failure reports false. A body that does not parse also reports false and
 * clears the wx login flag.
 */
package com.quanelor.live.mine.data;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class WxUserInfoCallback
        implements Callback {
    WxUserInfoCallback(LoginManager manager, LoginManager.LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // OkHttp lets a response body be read only once, so it is consumed here and nowhere
            // else.
            JSONObject jsonObject = new JSONObject(response.body().string());

            if (!response.equals("")) {
                // getString throws JSONException when a key is absent, so one missing field skips
                // both the save and the registration.
                String openId = jsonObject.getString("openid");
                String nickName = jsonObject.getString("nickname");
                String headImagePath = jsonObject.getString("headimgurl");
                // getString also returns a numeric value as text, so sex may arrive as a number.
                String gender = jsonObject.getString("sex");
                String province = jsonObject.getString("province");
                String city = jsonObject.getString("city");
                UserInfoPrefs.saveWxProfile(manager.context, nickName, headImagePath, gender, province, city);
                manager.requestRegister(openId, nickName, headImagePath, gender, province, city, callback);
            }
        } catch (JSONException e) {
            // A parse failure clears the wx login flag and reports the failure.
            e.printStackTrace();
            ConfigPrefs.saveWxLogin(manager.context, false);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    final LoginManager manager;
    final LoginManager.LoginCallback callback;
}

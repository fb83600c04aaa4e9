/*
 * Handles the HTTP reply carrying the user's data after a wx login. A network failure reports
 * false to the callback when there is one. Any response sets both login flags in ConfigPrefs and
 * passes the body to LoginManager.parseMineData with the same callback.
 */
package com.quanelor.live.mine.data;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Log;

import com.quanelor.live.prefs.ConfigPrefs;

import java.io.IOException;

import org.json.JSONObject;

class WxDataCallback
        implements Callback {
    WxDataCallback(LoginManager manager, LoginManager.LoginCallback callback) {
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
        String resp = response.body().string();
        Log.d("服务器返回用户wx数据", resp);
        // Both flags are set before the body is checked at all.
        ConfigPrefs.saveWxLogin(manager.context, true);
        ConfigPrefs.saveLogin(manager.context, true);
        // The body goes in as a string value under mineDatas, so it is escaped text inside the
        // wrapper rather than nested JSON.
        JSONObject backDatas = new JSONObject();

        try {
            backDatas.put("mineDatas", resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginManager.parseMineData(backDatas.toString(), manager.context, callback);
    }

    final LoginManager manager;
    final LoginManager.LoginCallback callback;
}

/*
 * Turns a server reply into a yes or no for a LiveDataManager callback. Only a JSON body whose
 * errorCode is 200 reports true; every other body reports false. The LoginManager passed in is
 * kept but not read here.
 */
package com.quanelor.live.mine.data;

import android.text.TextUtils;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.chat.LiveDataManager;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorCodeCallback
        implements ApiClient.ResultListener {
    final LoginManager manager;
    final LiveDataManager.Callback callback;

    ErrorCodeCallback(LoginManager manager, LiveDataManager.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String resultString, boolean success) {
        // An empty reply of a failed request (the flag is false) reports false to the callback.
        if (TextUtils.isEmpty(resultString) && !success) {
            callback.onResult(false);
            return;
        }
        try {
            JSONObject object = new JSONObject(resultString);
            // A missing errorCode key makes get throw JSONException, and the catch below turns
            // that into false.
            int errorCode = ((Integer) object.get("errorCode")).intValue();
            if (errorCode == 200) {
                callback.onResult(true);
                return;
            }
            callback.onResult(false);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }
}

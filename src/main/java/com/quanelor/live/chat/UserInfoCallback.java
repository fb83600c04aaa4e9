/*
 * Stores a successful user-info response in mineData, logs it together with whether the listener
 * is null, and reports the outcome to a strongly held listener.
 */
package com.quanelor.live.chat;

import android.util.Log;

import com.quanelor.live.api.ApiClient;

class UserInfoCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final LiveDataManager.Callback listener;

    UserInfoCallback(LiveDataManager repository, LiveDataManager.Callback listener) {
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            // mineData is overwritten only on success; a failure leaves the previous value in
            // place.
            repository.mineData = result;
            Log.d("dataStr", "每次点击都要走一次访问网络获取用户信息 respStrn=" + repository.mineData);
            Log.d("dataStr", "每次点击都要走一次访问网络获取用户信息 httpCb.get() ==null ？" + (listener == null ? "yes" : "no"));
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }

    }

}

/*
 * Stores a successful user-info response in mineData without logging and reports true or false to
 * the strongly held listener; on failure mineData keeps its earlier value.
 */
package com.quanelor.live.chat;

import com.quanelor.live.api.ApiClient;

class UserInfoDirectCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final LiveDataManager.Callback listener;

    UserInfoDirectCallback(LiveDataManager repository, LiveDataManager.Callback listener) {
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            repository.mineData = result;
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }

    }

}

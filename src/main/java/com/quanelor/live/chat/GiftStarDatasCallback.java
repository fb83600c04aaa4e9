package com.quanelor.live.chat;

import java.lang.ref.WeakReference;

import com.quanelor.live.api.ApiClient;

/**
 * Keeps the raw response in giftStarDatas before notifying. On failure the previous value stays. The
 * listener is held weakly and may be skipped.
 */
class GiftStarDatasCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final WeakReference listenerRef;

    GiftStarDatasCallback(LiveDataManager repository, WeakReference listenerRef) {
        this.repository = repository;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            repository.giftStarDatas = result;
            if (listenerRef != null && listenerRef.get() != null) {
                ((LiveDataManager.Callback) listenerRef.get()).onResult(true);
            }
        } else {
            if (listenerRef != null && listenerRef.get() != null) {
                ((LiveDataManager.Callback) listenerRef.get()).onResult(false);
            }
        }
    }

}

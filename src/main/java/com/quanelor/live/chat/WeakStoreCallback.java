package com.quanelor.live.chat;

import java.lang.ref.WeakReference;

import com.quanelor.live.api.ApiClient;

/**
 * Stores the raw result as badgeDatas on success. The listener is held weakly, so if it has been
 * collected the outcome is dropped silently.
 */
class WeakStoreCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final WeakReference listenerRef;

    WeakStoreCallback(LiveDataManager repository, WeakReference listenerRef) {
        this.repository = repository;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            repository.badgeDatas = result;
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

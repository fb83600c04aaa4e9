/*
 * Stores a successful response in subscribeRecommendDatas under the given lock. It reports success
 * only when subscribeLiveDatas is already set, or when no key was given. Paired with
 * SyncLockedStoreCallback, whichever finishes second sends the notice.
 */
package com.quanelor.live.chat;

import java.lang.ref.WeakReference;

import com.quanelor.live.api.ApiClient;

class SyncLockedPairCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final Object lock;

    final String key;

    final WeakReference listenerRef;

    SyncLockedPairCallback(LiveDataManager repository, Object lock, String key, WeakReference listenerRef) {
        this.repository = repository;
        this.lock = lock;
        this.key = key;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            // Example: if the live data arrives first, it stores its result and waits. When this
            // callback then stores its result, it sees subscribeLiveDatas set and notifies. The
            // fields are not reset here, so a leftover subscribeLiveDatas makes this callback
            // notify at once.
            synchronized (lock) {
                repository.subscribeRecommendDatas = result;
                // Without a key no paired request runs, so notify right away
                if (repository.subscribeLiveDatas != null || key == null) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        ((LiveDataManager.Callback) listenerRef.get()).onResult(true);
                    }
                }
            }
        } else {
            // Failure is reported immediately and outside the lock, even if the other half later
            // succeeds.
            if (listenerRef != null && listenerRef.get() != null) {
                ((LiveDataManager.Callback) listenerRef.get()).onResult(false);
            }
        }
    }

};

/*
 * Stores a successful response in subscribeLiveDatas under the given lock and reports success only
 * once subscribeRecommendDatas is also set, so the pair yields one success notice.
 */
package com.quanelor.live.chat;

import java.lang.ref.WeakReference;

import com.quanelor.live.api.ApiClient;

class SyncLockedStoreCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final Object lock;

    final WeakReference listenerRef;

    SyncLockedStoreCallback(LiveDataManager repository, Object lock, WeakReference listenerRef) {
        this.repository = repository;
        this.lock = lock;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            // Storing and checking happen in one block, so the two callbacks cannot both miss each
            // other's result when they share the lock.
            synchronized (lock) {
                repository.subscribeLiveDatas = result;
                // Notify only once the paired request has stored its result too
                if (repository.subscribeRecommendDatas != null) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        ((LiveDataManager.Callback) listenerRef.get()).onResult(true);
                    }
                }
            }
        } else {
            // A failure is reported right away and outside the lock. The listener may later also
            // receive true if the other half succeeds and finds this field set from an earlier
            // run.
            if (listenerRef != null && listenerRef.get() != null) {
                ((LiveDataManager.Callback) listenerRef.get()).onResult(false);
            }
        }
    }

};

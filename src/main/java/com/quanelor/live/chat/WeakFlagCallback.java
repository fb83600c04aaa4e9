/*
 * Forwards only the success flag of a request to a weakly held listener; the response body is
 * ignored and nothing is stored.
 */
package com.quanelor.live.chat;

import java.lang.ref.WeakReference;

import com.quanelor.live.api.ApiClient;

class WeakFlagCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final WeakReference listenerRef;

    WeakFlagCallback(LiveDataManager repository, WeakReference listenerRef) {
        this.repository = repository;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            // If the listener has been collected, the outcome is dropped without any trace.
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

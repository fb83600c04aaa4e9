/*
 * Logs the raw update response, passes it to repository.parseUpdateInfo, and then reports the
 * outcome to a weakly held listener.
 */
package com.quanelor.live.chat;

import android.util.Log;

import java.lang.ref.WeakReference;

import com.quanelor.live.api.ApiClient;

class UpdateLogCallback implements ApiClient.ResultListener {

    final LiveDataManager repository;

    final WeakReference listenerRef;

    UpdateLogCallback(LiveDataManager repository, WeakReference listenerRef) {
        this.repository = repository;
        this.listenerRef = listenerRef;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            Log.d("updata", result);
            // Parsing runs before the notice, so the listener sees the parsed state. If
            // parseUpdateInfo throws, no notice is sent.
            repository.parseUpdateInfo(result);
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

/*
 * Parses the collection count from the reply to fetchCollectionNum and passes it to a
 * CollectionCallback. The callback is held through a weak reference, so one that has been
 * collected is skipped.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.api.ApiClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class CollectionResponseHandler implements ApiClient.ResultListener {
    final WeakReference reference;
    final PlayerDataManager manager;

    CollectionResponseHandler(PlayerDataManager manager, WeakReference reference) {
        this.manager = manager;
        this.reference = reference;
    }

    @Override
    public void onResult(String result, boolean success) {
        if(success) {
            try {
                JSONObject json = new JSONObject(result);
                // collectionNum is required: if it is missing or not an int, the exception is
                // caught and the callback gets nothing, as on a failed request.
                int collectionNum = json.getInt("collectionNum");
                if(this.reference != null && this.reference.get() != null) {
                    ((PlayerDataManager.CollectionCallback)this.reference.get()).onCollectionNum(collectionNum);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}

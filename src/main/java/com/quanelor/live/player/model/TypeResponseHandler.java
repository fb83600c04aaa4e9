/*
 * Reads the type field of the user role reply, a string holding an int, and passes the number to
 * the TypeCallback given to requestMessageType.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.api.ApiClient;

import org.json.JSONObject;

class TypeResponseHandler implements ApiClient.ResultListener {
    final PlayerDataManager.TypeCallback callback;
    final PlayerDataManager manager;

    TypeResponseHandler(PlayerDataManager manager, PlayerDataManager.TypeCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(String result, boolean success) {
        // The success flag is not checked. A reply that fails to parse ends in the catch, and the
        // callback is not called.
        try {
            JSONObject json = new JSONObject(result);
            int type = Integer.parseInt(json.getString("type"));
            this.callback.onType(type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

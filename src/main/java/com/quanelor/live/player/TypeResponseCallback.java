/*
 * Reads the type field of a JSON response as an integer into the panel's powerType, which sets the
 * chat input length limit. Any parse failure is printed and leaves powerType unchanged.
 */
package com.quanelor.live.player;

import com.quanelor.live.api.ApiClient;

import org.json.JSONObject;

class TypeResponseCallback implements ApiClient.ResultListener {

    final ChatGiftPanel owner;

    TypeResponseCallback(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result, boolean success) {
        try {
            JSONObject data = new JSONObject(result);

            String type = data.getString("type");
            owner.powerType = Integer.parseInt(type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

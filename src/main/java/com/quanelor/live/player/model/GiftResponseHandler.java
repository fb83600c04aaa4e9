/*
 * Handles the gift list reply for fetchGiftList. It stores the giftList array in GiftListStore,
 * then tells a weakly held LiveDataManager.Callback whether that worked.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.player.gift.GiftListStore;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

class GiftResponseHandler implements ApiClient.ResultListener {
    final WeakReference reference;
    final PlayerDataManager manager;

    GiftResponseHandler(PlayerDataManager manager, WeakReference reference) {
        this.manager = manager;
        this.reference = reference;
    }

    @Override
    public void onResult(String result, boolean success) {
        if(success) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray giftList = json.getJSONArray("giftList");
                // The store is written before the callback check, so the gifts are saved even when
                // the callback has been collected.
                GiftListStore.getInstance(this.manager.context).saveGifts(giftList);
                if(this.reference != null && this.reference.get() != null) {
                    ((LiveDataManager.Callback)this.reference.get()).onResult(true);
                }
                // Returning here keeps the false report below from following a true one. Any parse
                // or store failure falls through to that report.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(this.reference != null && this.reference.get() != null) {
            ((LiveDataManager.Callback)this.reference.get()).onResult(false);
        }

    }
}

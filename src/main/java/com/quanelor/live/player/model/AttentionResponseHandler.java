/*
 * Handles the reply to the attention check sent by PlayerDataManager.checkAttention and reports to
 * an AttentionCallback, held weakly, whether the reply's ret field equals 1.
 */
package com.quanelor.live.player.model;

import android.util.Log;

import com.quanelor.live.api.ApiClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class AttentionResponseHandler implements ApiClient.ResultListener {
    final WeakReference reference;
    final PlayerDataManager manager;

    AttentionResponseHandler(PlayerDataManager manager, WeakReference reference) {
        this.manager = manager;
        this.reference = reference;
    }

    @Override
    public void onResult(String result, boolean success) {
        Log.d("isAttention", result + "|||" + success);
        if(success) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing ret reads as 0, so the callback gets false. A failed request, or a
                // body that is not JSON, produces no callback at all.
                int ret = json.has("ret")?json.getInt("ret"):0;
                if(reference != null && this.reference.get() != null) {
                    ((PlayerDataManager.AttentionCallback)this.reference.get()).onAttentionResult(ret == 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}

/*
 * Parses the rank reply requested by fetchRankList into two RankItem lists and reports success or
 * failure to a LiveDataManager.Callback held through a weak reference. Both arrays are read before
 * either list is touched, so a reply that lacks todayList or totalList leaves the old ranks in
 * place.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.chat.LiveDataManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

class RankResponseHandler implements ApiClient.ResultListener {
    final PlayerDataManager manager;
    final WeakReference reference;

    RankResponseHandler(PlayerDataManager manager, WeakReference reference) {
        this.manager = manager;
        this.reference = reference;
    }

    @Override
    public void onResult(String result, boolean success) {
        if(success) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray todayRankList = json.getJSONArray("todayList");
                JSONArray totalRankList = json.getJSONArray("totalList");
                String nickName = "";
                String avatar = "";
                int diamondNum = 0;
                int vsId = 0;
                RankItem item = null;
                // Clears and refills the manager's own list, so callers that got it from
                // getTodayRanks see the new entries without asking again.
                this.manager.rankLists.todayRanks.clear();

                int i;
                JSONObject entry;
                for(i = 0; i < todayRankList.length(); ++i) {
                    entry = todayRankList.getJSONObject(i);
                    // Each missing field falls back to an empty string or 0. A field of the wrong
                    // type throws, and the callback then gets false.
                    nickName = entry.has("nickName")?entry.getString("nickName"):"";
                    avatar = entry.has("picSrc")?entry.getString("picSrc"):"";
                    diamondNum = entry.has("userPay")?entry.getInt("userPay"):0;
                    vsId = entry.has("vsId")?entry.getInt("vsId"):0;
                    item = new RankItem(avatar, nickName, diamondNum, vsId);
                    this.manager.rankLists.todayRanks.add(item);
                }

                // The today list is complete before totalRanks is cleared. A failure inside the
                // second loop leaves new today ranks next to partly filled total ranks.
                this.manager.rankLists.totalRanks.clear();

                for(i = 0; i < totalRankList.length(); ++i) {
                    entry = totalRankList.getJSONObject(i);
                    nickName = entry.has("nickName")?entry.getString("nickName"):"";
                    avatar = entry.has("picSrc")?entry.getString("picSrc"):"";
                    diamondNum = entry.has("userPay")?entry.getInt("userPay"):0;
                    vsId = entry.has("vsId")?entry.getInt("vsId"):0;
                    item = new RankItem(avatar, nickName, diamondNum, vsId);
                    this.manager.rankLists.totalRanks.add(item);
                }

                if(this.reference != null && this.reference.get() != null) {
                    ((LiveDataManager.Callback)this.reference.get()).onResult(true);
                    // Returning keeps the false report below from also running. If the callback is
                    // gone, the check below finds it gone too, so nothing is reported.
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(this.reference != null && this.reference.get() != null) {
            ((LiveDataManager.Callback)this.reference.get()).onResult(false);
        }

    }
}

/*
 * Keeps the gift list in one process-wide instance backed by a private preferences file named
 * giftList, where each entry maps a gift id to that gift's JSON. The constructor loads every
 * stored entry into memory and drops any that fail to parse. saveGifts replaces both the file and
 * the in-memory list, and getGifts returns the live list itself, so earlier callers see later
 * saves.
 */
package com.quanelor.live.player.gift;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取礼物列表的单例管理类
public class GiftListStore {

    private static GiftListStore instance = null;
    private Context context;
    private ArrayList gifts;


    private GiftListStore(Context context) {
        this.context = context;
        gifts = new ArrayList<GiftItem>();

        SharedPreferences prefs = this.context.getSharedPreferences("giftList", Context.MODE_PRIVATE);
        Map<String, String> allGifts = (Map<String, String>) prefs.getAll();

        // Preferences give back their entries as a map with no ordering guarantee, so the loaded
        // list need not keep the order the gifts were saved in.
        Iterator ite = allGifts.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) ite.next();
            GiftItem item = GiftItem.fromJson(entry.getValue());
            if (item != null) {
                gifts.add(item);
            }
        }
    }

    public static GiftListStore getInstance(Context context) {

        if (instance == null) {
            synchronized (GiftListStore.class) {
                if (instance == null) {
                    // Stores the application context rather than the caller's, since this instance
                    // outlives any single activity.
                    instance = new GiftListStore(context.getApplicationContext());
                }
            }
        }

        return instance;
    }


    public ArrayList getGifts() {
        return gifts;
    }

    // 存储礼物列表并替换内存中的列表
    public void saveGifts(JSONArray giftSet) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("giftList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Clearing both first means gifts absent from giftSet are dropped from storage and from
        // memory.
        editor.clear();
        gifts.clear();
        for (int i = 0; i < giftSet.length(); ++i) {
            JSONObject giftJson = giftSet.getJSONObject(i);
            int giftId = 0;
            if (giftJson.has("giftId")) {
                giftId = giftJson.getInt("giftId");
            }
            String giftName = "";
            if (giftJson.has("giftName")) {
                giftName = giftJson.getString("giftName");
            }

            // Input uses picUrl and showPrice while the stored JSON uses iconUrl and giftPrice;
            // absent fields default to 0, an empty name or a null URL.
            String picUrl = null;
            if (giftJson.has("picUrl")) {
                picUrl = giftJson.getString("picUrl");
            }

            int showPrice = 0;
            if (giftJson.has("showPrice")) {
                showPrice = giftJson.getInt("showPrice");
            }

            GiftItem item = new GiftItem(giftId, picUrl, giftName, showPrice);
            // Keyed by id, so two gifts sharing an id leave one stored entry while both stay in
            // the in-memory list until the next load.
            editor.putString(Integer.toString(item.getId()), item.toJson());
            gifts.add(item);

        }

        editor.commit();
    }

}

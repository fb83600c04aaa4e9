package com.quanelor.live.subscribe.feed;

import android.content.Context;
import android.text.TextUtils;

import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.LiveRoom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the subscription tab's rooms: the rooms the user follows and the
 * recommended rooms, parsed from LiveDataManager's subscribe cache. The cache is cleared while a
 * request runs, so the last complete replies are kept here.
 */
public class SubscribeManager {
    private static SubscribeManager instance;
    private LiveDataManager repository;
    private List subscribeRooms = new ArrayList();
    private List recommendRooms = new ArrayList();

    private SubscribeManager(Context context) {
        this.repository = LiveDataManager.getInstance(context);
    }

    public static SubscribeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The tab's data gate: true while nothing is cached; the request's result goes to callback.
     */
    public static boolean subscribe(Context context, LiveDataManager.Callback callback) {
        // Keeps the replies cached so far before the refresh below clears them.
        getInstance(context).load();
        return LiveDataManager.getInstance(context).refreshSubscribeCache(callback);
    }

    /**
     * Parses the cached replies; with nothing cached the rooms of the last parse stay.
     */
    public void load() {
        String json = repository.buildSubscribeJson();
        if (json == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            // Missing when logged out: then no followed rooms are shown.
            subscribeRooms = parseRooms(root.optString("subscribeLiveDatas", null));
            recommendRooms = parseRooms(root.getString("subscribeRecommendDatas"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List getSubscribeRooms() {
        return subscribeRooms;
    }

    public List getRecommendRooms() {
        return recommendRooms;
    }

    /**
     * Rooms are built as HomeDataManager builds them: showerName and showerLevel take the slots
     * that openPlayer reads as actor name and level, roomId the one it reads as room id.
     */
    private static ArrayList parseRooms(String datas) throws JSONException {
        ArrayList rooms = new ArrayList();
        if (TextUtils.isEmpty(datas)) {
            return rooms;
        }
        JSONArray list = new JSONObject(datas).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String cover = item.has("imgMid") ? item.getString("imgMid") : item.optString("imgMin", null);
            rooms.add(new LiveRoom(item.optInt("status", 1), cover, item.optInt("roomId"), item.optString("roomName"),
                    item.optInt("vsId"), null, item.optInt("popNumber") + item.optInt("virtualPopNumber"),
                    System.currentTimeMillis(), item.optString("showerName"), item.optInt("showerLevel"),
                    item.optString("showerPic", null), item.optString("birthday"), null));
        }
        return rooms;
    }
}

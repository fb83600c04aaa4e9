/*
 * Builds a RoomInfo with its ShowerInfo and badges from the reply requested by
 * PlayerDataManager.fetchRoomInfo. It caches the result in roomInfoMap and reports to a weakly
 * held LiveDataManager.Callback. The objects roomInfo, roomOnlineInfo, userInfo and ubShowerLevel,
 * the array ubList, and the strings urlIn and liveCode must be present. If any is missing or any
 * parse throws, nothing is cached and the callback gets false. Other fields fall back to an empty
 * string, 0 or null.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.chat.Badge;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

class RoomInfoResponseHandler implements ApiClient.ResultListener {
    final WeakReference reference;
    /**
     * The id the request was made with. It becomes the cache key, while the room id from the reply
     * is kept inside RoomInfo.
     */
    final int roomId;
    final PlayerDataManager manager;

    RoomInfoResponseHandler(PlayerDataManager manager, int roomId, WeakReference reference) {
        this.manager = manager;
        this.roomId = roomId;
        this.reference = reference;
    }

    @Override
    public void onResult(String result, boolean success) {
        // The raw reply is logged before anything else, failed requests included.
        CommonUtils.log("roominfo", "requestRoomInfo", result);
        if(success) {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject roomInfo = json.getJSONObject("roomInfo");
                String notes = roomInfo.has("notes")?roomInfo.getString("notes"):"";
                String roomName = roomInfo.has("name")?roomInfo.getString("name"):"";
                // A missing cover stays null rather than an empty string, unlike notes and name.
                String coverUrl = roomInfo.has("imgMax")?roomInfo.getString("imgMax"):null;
                JSONObject shower = json.getJSONObject("roomOnlineInfo");
                String roomIn = shower.getString("urlIn");
                String liveCode = shower.getString("liveCode");
                int popNumber = shower.has("popNumber")?shower.getInt("popNumber"):0;
                int robotNumber = shower.has("robotNumber")?shower.getInt("robotNumber"):0;
                int imRoomId = shower.has("roomId")?shower.getInt("roomId"):0;
                int roomStatus = shower.has("status")?shower.getInt("status"):0;
                // The stream address joins the two strings with nothing between them: urlIn "a/"
                // and liveCode "b" give "a/b".
                String streamDownUrl = roomIn + liveCode;
                JSONObject showerInfo = json.getJSONObject("userInfo");
                String showerBirthday = showerInfo.has("birthday")?showerInfo.getString("birthday"):"";
                String showerCityName = showerInfo.has("cityName")?showerInfo.getString("cityName"):"";
                int showerHp = showerInfo.has("hp")?showerInfo.getInt("hp"):0;
                int showerHpEnd = showerInfo.has("hpEnd")?showerInfo.getInt("hpEnd"):0;
                int showerHpStart = showerInfo.has("hpStart")?showerInfo.getInt("hpStart"):0;
                int showerLuckNumber = showerInfo.has("luckNumber")?showerInfo.getInt("luckNumber"):0;
                int showerMp = showerInfo.has("mp")?showerInfo.getInt("mp"):0;
                int showerMpEnd = showerInfo.has("mpEnd")?showerInfo.getInt("mpEnd"):0;
                int showerMpStart = showerInfo.has("mpStart")?showerInfo.getInt("mpStart"):0;
                String showerNickName = showerInfo.has("nickName")?showerInfo.getString("nickName"):"";
                String showerPicUrl = showerInfo.has("picSrc")?showerInfo.getString("picSrc"):null;
                String showerProvinceName = showerInfo.has("provinceName")?showerInfo.getString("provinceName"):"";
                int showerLevel = showerInfo.has("showerLevel")?showerInfo.getInt("showerLevel"):0;
                int vsId = showerInfo.has("vsId")?showerInfo.getInt("vsId"):0;
                int type = showerInfo.has("type")?showerInfo.getInt("type"):0;
                JSONObject showerLevelInfo = json.getJSONObject("ubShowerLevel");
                String levelCode = showerLevelInfo.has("code")?showerLevelInfo.getString("code"):"";
                ShowerInfo showerInfoData = new ShowerInfo(showerBirthday, showerCityName, showerHp, showerHpEnd, showerHpStart, showerLuckNumber, showerMp, showerMpEnd, showerMpStart, showerNickName, showerPicUrl, showerProvinceName, showerLevel, vsId, type, notes, levelCode);
                // The viewer count adds the two numbers: popNumber 120 and robotNumber 30 give
                // 150.
                RoomInfo roomInfoData = new RoomInfo(streamDownUrl, imRoomId, roomStatus, notes, popNumber + robotNumber, showerInfoData, coverUrl, roomName, showerNickName, showerLevel);
                JSONArray badgeList = json.getJSONArray("ubList");

                for(int i = 0; i < badgeList.length(); ++i) {
                    JSONObject badgeObj = badgeList.getJSONObject(i);

                    // Each badge is parsed on its own, so one bad entry is dropped without failing
                    // the whole room.
                    try {
                        Badge badge = Badge.fromJson(badgeObj);
                        roomInfoData.addBadge(badge);
                    } catch (Exception ignored) {
                    }
                }

                // The cache is written before the callback check, so the info is kept even if the
                // caller has been collected.
                this.manager.roomInfoMap.put(Integer.toString(this.roomId), roomInfoData);
                if(this.reference != null && this.reference.get() != null) {
                    ((LiveDataManager.Callback)this.reference.get()).onResult(true);
                    // Returning here stops the false report below. When the callback is gone, the
                    // check below finds nothing to call.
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

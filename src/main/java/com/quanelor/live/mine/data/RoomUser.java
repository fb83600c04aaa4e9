/*
 * Holds one room user's profile values, which callers set. Through parse, it turns a server reply
 * into a list of badges plus a rewritten JSON string. Callers must set nickName, userType and vsId
 * before calling parse, because parse copies those fields into the JSON it keeps. The setters and
 * getters only store and return fields; the badges list is filled only by parse.
 */
package com.quanelor.live.mine.data;

import com.quanelor.live.chat.Badge;
import com.quanelor.live.chat.ImageSource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomUser {
    /**
     * Raw list of Badge values; it is never cleared, so each parse call appends after whatever
     * earlier calls added.
     */
    private ArrayList badges = new ArrayList();
    private long exp;
    private boolean enabled;
    private long expNew;
    private long balance;
    private String nickName;
    private String rawJson;
    private boolean girl;
    private String city;
    private String birthday;
    /**
     * Stays null until setUserInfo is called.
     */
    private ImageSource userInfo;
    private String avatarUrl;
    private int vsId;
    private int level;
    private int userType;
    public String getAvatarUrl() {
        return this.avatarUrl;
    }
    public void setUserType(int userType){
        this.userType = userType;
    }
    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRawJson() {
        return this.rawJson;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExpNew(long expNew) {
        this.expNew = expNew;
    }

    /**
     * Wraps the URL in a new ImageSource; this is kept apart from avatarUrl, which setAvatarUrl
     * stores separately.
     */
    public void setUserInfo(String avatarUrl) {
        this.userInfo = new ImageSource(avatarUrl);
    }

    public void setGirl(boolean girl) {
        this.girl = girl;
    }

    public void setVsId(int vsId) {
        this.vsId = vsId;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ImageSource getUserInfo() {
        return this.userInfo;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getVsId() {
        return this.vsId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    // Adds a "userInfo" object to "roomUserVs", collects its badges and keeps the result as raw JSON.
    public void parse(String jsonStr) {
        try {
            // A missing or non-object roomUserVs throws here; the outer catch then leaves rawJson
            // and badges unchanged.
            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("roomUserVs");
            JSONObject userInfo = new JSONObject();
            userInfo.put("nickName", this.nickName);
            userInfo.put("userType", this.userType);
            userInfo.put("vsId", this.vsId);
            jsonObject.put("userInfo", userInfo);
            // Each optional badge key is read only when it is present and not JSON null. Badges
            // are appended in this order: group icon, user level, shower level, user title, then
            // the ubList entries.
            JSONObject ubGroupIcon = null;
            if (jsonObject.has("ubGroupIcon") && !jsonObject.isNull("ubGroupIcon")) {
                // getJSONObject throws if the value exists but is not an object. That aborts the
                // rest of the parse through the outer catch, and any badges added before that
                // point stay in the list.
                ubGroupIcon = jsonObject.getJSONObject("ubGroupIcon");
            }
            if(ubGroupIcon !=null) {
                // A badge that fails to convert is skipped on its own without stopping the rest of
                // the parse.
                try {
                    badges.add(Badge.fromJson(ubGroupIcon));
                } catch (Exception e) {

                }
            }
            JSONObject ubUserLevel = null;
            if (jsonObject.has("ubUserLevel") && !jsonObject.isNull("ubUserLevel")) {
                ubUserLevel = jsonObject.getJSONObject("ubUserLevel");
            }
            if(ubUserLevel != null) {
                try {
                    badges.add(Badge.fromJson(ubUserLevel));
                } catch (Exception e) {

                }
            }
            JSONObject ubShowerLevel = null;
            if (jsonObject.has("ubShowerLevel") && !jsonObject.isNull("ubShowerLevel")) {
                ubShowerLevel = jsonObject.getJSONObject("ubShowerLevel");
            }
            if(ubShowerLevel !=null) {
                try {
                    Badge badge = Badge.fromJson(ubShowerLevel);
                    badges.add(badge);
                } catch (Exception e) {

                }
            }
            JSONObject ubUserTitle = null;
            if (jsonObject.has("ubUserTitle") && !jsonObject.isNull("ubUserTitle")) {
                ubUserTitle = jsonObject.getJSONObject("ubUserTitle");
            }
            if(ubUserTitle != null) {
                try {
                    badges.add(Badge.fromJson(ubUserTitle));
                } catch (Exception e) {

                }
            }
            JSONArray ubList = null;
            if (jsonObject.has("ubList") && !jsonObject.isNull("ubList")) {
                ubList = jsonObject.getJSONArray("ubList");
            }
            if(ubList != null) {
                for (int i = 0; i < ubList.length(); i++) {
                    // This lookup sits outside the inner try, so a non-object element ends the
                    // loop and skips setting rawJson, while badges added before it remain.
                    JSONObject ubObj = ubList.getJSONObject(i);
                    try {
                        badges.add(Badge.fromJson(ubObj));
                    } catch (Exception e) {

                    }
                }
            }
            // Reached only when every step above succeeded, so getRawJson returns null until one
            // parse call completes.
            this.rawJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGirl() {
        return this.girl;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getCity() {
        return this.city;
    }

    public String getNickName() {
        return this.nickName;
    }

    public long getExp() {
        return this.exp;
    }

    public long getExpNew() {
        return this.expNew;
    }

    public long getBalance() {
        return this.balance;
    }
}

/*
 * Holds five QQ profile strings, set once in the constructor, and serializes them with toJson into
 * a JSON object string.
 */
package com.quanelor.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One QQ profile as stored in prefs.
 */
public class QqUserInfo {
    private String nickName;
    private String province;
    private String city;
    private String icon;
    private String gender;

    public QqUserInfo(String nickName, String province, String city, String icon, String gender) {
        this.nickName = nickName;
        this.province = province;
        this.city = city;
        this.icon = icon;
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getIcon() {
        return icon;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The keys are fixed lower-case names, so "nickname" differs from the field name. A null field
     * removes that key, so it is left out of the output.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", nickName);
            json.put("province", province);
            json.put("city", city);
            json.put("icon", icon);
            json.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

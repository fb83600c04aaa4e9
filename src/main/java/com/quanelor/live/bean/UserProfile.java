/*
 * Holds a user's id, nickname, avatar, sign and token, with no setters, and toJson writes all five
 * into a JSON object string under keys that match the field names.
 */
package com.quanelor.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private String userId;
    private String nickName;
    private String avatar;
    private String sign;
    private String token;

    public UserProfile(String userId, String nickName, String avatar, String sign, String token) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.sign = sign;
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A null field gets no key in the output, because JSONObject.put with a null value removes the
     * mapping. If put throws, the stack trace is printed and the fields added so far are still
     * returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("nickName", nickName);
            json.put("avatar", avatar);
            json.put("sign", sign);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

package com.quanelor.live.bean;

/**
 * The stored IM session: the token the IM connects with and the IM user id.
 */
public class ImSession {
    private String token;
    private String imUserId;

    public ImSession(String token, String imUserId) {
        this.token = token;
        this.imUserId = imUserId;
    }

    public String getToken() {
        return token;
    }

    public String getImId() {
        return imUserId;
    }
}

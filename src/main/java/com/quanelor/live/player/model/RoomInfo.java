/*
 * Value object for one live room, built by RoomInfoResponseHandler and cached in
 * PlayerDataManager.roomInfoMap. Every field comes from the constructor except badges. Badges
 * start empty and are appended one by one with addBadge after the object is built.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.chat.Badge;

import java.util.ArrayList;

public class RoomInfo {
    private String rtmpUrl;
    private String notes;
    private int roomId;
    private int status;
    private int viewerNum;
    private ShowerInfo showerInfo;
    private ArrayList badges;
    private String coverUrl;
    private String roomName;
    private String nickName;
    private int showerLevel;

    /**
     * RoomInfoResponseHandler passes the shower's nickname and level here, the same values it puts
     * into showerInfo.
     */
    public RoomInfo(String rtmpUrl, int roomId, int status, String notes, int viewerNum, ShowerInfo showerInfo, String coverUrl, String roomName, String nickName, int showerLevel) {
        this.rtmpUrl = rtmpUrl;
        this.notes = notes;
        this.roomId = roomId;
        this.status = status;
        this.viewerNum = viewerNum;
        this.showerInfo = showerInfo;
        this.badges = new ArrayList();
        this.coverUrl = coverUrl;
        this.roomName = roomName;
        this.nickName = nickName;
        this.showerLevel = showerLevel;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void addBadge(Badge badge) {
        this.badges.add(badge);
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public int getShowerLevel() {
        return this.showerLevel;
    }

    public String getRtmpUrl() {
        return this.rtmpUrl;
    }

    public int getRoomId() {
        return this.roomId;
    }

    public int getViewerNum() {
        return this.viewerNum;
    }

    public ShowerInfo getShowerInfo() {
        return this.showerInfo;
    }

    /**
     * Returns the live list, so badges added later show up through it.
     */
    public ArrayList getBadges() {
        return this.badges;
    }

    @Override
    public String toString() {
        // notes and status can only be read through this string. coverUrl, roomName, nickName and
        // showerLevel are left out of it.
        return "RoomInfo{mShowerInfoData=" + this.showerInfo + ", mBadgeDatas=" + this.badges + ", mRtmp=\'" + this.rtmpUrl + '\'' + ", mNotes=\'" + this.notes + '\'' + ", mRoomId=" + this.roomId + ", mStatus=" + this.status + ", mViewerNum=" + this.viewerNum + '}';
    }
}

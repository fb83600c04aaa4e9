/*
 * Profile of the room's performer, read from the userInfo part of the room reply, together with
 * the room notes and the level code. It can only be built inside this package, and
 * RoomInfoResponseHandler builds it; the avatar URL is wrapped in an ImageSource at that point.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;

public class ShowerInfo {
    private final String notes;
    private final String levelCode;
    /**
     * birthday, cityName, luckNumber, province and type have no getter here; other classes in this
     * package can read them directly.
     */
    String birthday;
    String cityName;
    int hp;
    int hpEnd;
    int hpStart;
    int luckNumber;
    int mp;
    int mpEnd;
    int mpStart;
    String nickName;
    ImageSource avatar;
    String province;
    int showerLevel;
    int vsId;
    int type;

    ShowerInfo(String birthday, String cityName, int hp, int hpEnd, int hpStart, int luckNumber, int mp, int mpEnd, int mpStart, String nickName, String avatar, String province, int showerLevel, int vsId, int type, String notes, String levelCode) {
        this.birthday = birthday;
        this.cityName = cityName;
        this.hp = hp;
        this.hpEnd = hpEnd;
        this.hpStart = hpStart;
        this.luckNumber = luckNumber;
        this.mp = mp;
        this.mpEnd = mpEnd;
        this.mpStart = mpStart;
        this.nickName = nickName;
        // The avatar string is null when the reply has no picSrc. Either way, the ImageSource gets
        // the default actor logo as its placeholder.
        this.avatar = new ImageSource(avatar);
        this.avatar.setPlaceholderRes(R.mipmap.player_actor_logo_default);
        this.province = province;
        this.showerLevel = showerLevel;
        this.vsId = vsId;
        this.type = type;
        this.notes = notes;
        this.levelCode = levelCode;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getLevelCode() {
        return this.levelCode;
    }

    public int getHp() {
        return this.hp;
    }

    public int getHpEnd() {
        return this.hpEnd;
    }

    public int getHpStart() {
        return this.hpStart;
    }

    public int getMp() {
        return this.mp;
    }

    public int getMpEnd() {
        return this.mpEnd;
    }

    public int getMpStart() {
        return this.mpStart;
    }

    public String getNickName() {
        return this.nickName;
    }

    public ImageSource getAvatar() {
        return this.avatar;
    }

    public int getShowerLevel() {
        return this.showerLevel;
    }

    public int getVsId() {
        return this.vsId;
    }
}

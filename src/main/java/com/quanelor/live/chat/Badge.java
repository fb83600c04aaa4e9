/*
 * Builds badge records from server JSON, turning its text timestamps into epoch milliseconds and
 * taking the icon from a local resource table keyed by the badge code. Creation goes only through
 * fromJson, because the constructor is private. After creation only the in-use flag can change,
 * through setInUse. getValidDate formats the stored expiry time back into a day string.
 */
package com.quanelor.live.chat;

import com.quanelor.live.R;
import com.quanelor.live.common.emoticon.BadgeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge {

    private int id;
    private String code;
    private int type;
    private int inUse;//是否现在使用中 0=未启用 1=已启用
    private int isSet;//0=无效无法设置使用 1=有效可设置使用
    private String name;
    private String remark;
    /**
     * Resource-mode image source built in the constructor. It comes from the badge code through
     * BadgeMap, with a default badge placeholder attached.
     */
    private ImageSource icon;
    /**
     * Both times are epoch milliseconds, and 0 means the value was missing or could not be parsed.
     */
    private long createTime;
    private long validTime;

    private Badge(int id, String code, int type, int inUse, int isSet, String name, String remark, String icon, long createTime, long validTime) {
        this.id = id;
        this.code = code;
        this.type = type;
        this.inUse = inUse;
        this.isSet = isSet;
        this.name = name;
        this.remark = remark;
        // The icon is a local resource found through BadgeMap from the badge code.
        int resId = new BadgeMap(null).getResourceId(BadgeMap.toBadgeCode(code));
        this.icon = new ImageSource(resId);
        this.icon.setPlaceholderRes(R.mipmap.badge_icon_default);
        this.createTime = createTime;
        this.validTime = validTime;
    }

    /**
     * 解析Json格式数据
     */
    public static Badge fromJson(JSONObject json) throws JSONException, ParseException {
        // Both timestamps are parsed with this pattern in the device's default time zone, so the
        // stored milliseconds depend on that zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int id;
        String code = "";
        String createTimeStr = null;
        String name;
        String remark = null;
        String icon = null;
        int type = 0;
        int inUse;
        int isSet;
        long createTime = 0;
        long validTime = 0;
        String validTimeStr = null;

        // Missing keys fall back to defaults: empty code and name, 0 for id, the flags and type,
        // and null for remark and both time strings.
        if (json.has("code")) code = json.getString("code");
        if (json.has("createTime")) createTimeStr = json.getString("createTime");
        id = json.has("id") ? json.getInt("id") : 0;
        inUse = json.has("inUse") ? json.getInt("inUse") : 0;
        isSet = json.has("isSet") ? json.getInt("isSet") : 0;
        name = json.has("name") ? json.getString("name") : "";
        if (json.has("pic_src")) icon = json.getString("pic_src");
        if (json.has("remark")) remark = json.getString("remark");
        if (json.has("type")) type = json.getInt("type");
        if (json.has("validTime")) validTimeStr = json.getString("validTime");

        // A missing createTime and an unparsable one both leave createTime at 0.
        try {
            createTime = createTimeStr != null ? format.parse(createTimeStr).getTime() : 0;
        } catch (Exception e) {
            // an unparsable creation time leaves 0
        }
        // A missing validTime leaves 0. A malformed one prints the stack trace and also leaves 0,
        // so getValidDate then shows the epoch day.
        if (validTimeStr != null) {
            try {
                validTime = format.parse(validTimeStr).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new Badge(id, code, type, inUse, isSet, name, remark, icon, createTime, validTime);
    }

    public int getId() {
        return id;
    }

    /**
     * Maps true to 1 and false to 0 on this object only; nothing here reports the change
     * elsewhere.
     */
    public void setInUse(boolean isUse) {
        if (isUse) {
            inUse = 1;
        } else {
            inUse = 0;
        }
    }

    public String getCode() {
        return code;
    }

    public boolean isSet() {
        return isSet == 1;
    }

    public int getInUse() {
        return inUse;
    }

    public boolean isInUse() {
        return inUse == 1;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public ImageSource getIcon() {
        return icon;
    }

    /**
     * Formats at day precision in the default zone, with a new formatter on each call so callers
     * share no formatter state.
     */
    public String getValidDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(validTime));
    }
}

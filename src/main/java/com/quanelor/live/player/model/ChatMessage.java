/*
 * Builds the styled text for one chat room line in three forms: a user's text message (type 2), a
 * welcome line (type 1) and a gift notification (type 3). Each constructor reads its JSON payload
 * and falls back to an empty name or line when the payload cannot be read. It then builds a
 * SpannableStringBuilder in which the sender's name is colored. The colors are static and shared
 * by every message, so initColors must run before messages are built, or the spans use color 0.
 */
package com.quanelor.live.player.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.quanelor.live.R;
import com.quanelor.live.chat.Badge;
import com.quanelor.live.common.emoticon.BadgeMap;

import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessage {

    /**
     * Color 0 is fully transparent in ARGB, and the spans get that color until initColors sets
     * these values.
     */
    public static int senderNameColor = 0;
    public static int welcomeTextColor = 0;
    private String senderId;
    private CharSequence content;
    private SpannableStringBuilder text;
    /**
     * userIcon, giftUrl and giftNum are set only by the gift notification constructor; the other
     * forms leave null and 0.
     */
    private String userIcon;
    private String giftUrl;
    private int giftNum;

    public String getUserIcon() {
        return userIcon;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getNickName() {
        return nickName;
    }

    private String nickName;

    private int msgType;//2:普通消息 1:欢迎消息 3:赠送消息

    private int userType;
    private int vsId;
    /**
     * powerType picks a power badge placed before the name: 1 and 2 each have one, and any other
     * value gets none.
     */
    private int powerType;

    /**
     * Raw list filled with Badge objects in reading order; buildBadges keeps that order within
     * each group.
     */
    private ArrayList badges;

    /**
     * Builds a text message line from the message content and its extra JSON, which holds userInfo
     * and optional badge objects. The line reads flag, power badge, prefix badges, nickname,
     * suffix badges, then a colon and the content.
     */
    public ChatMessage(Context context,TextMessage textMessage){
        msgType = 2;
        String message = textMessage.getContent();
        String data = textMessage.getExtra();
        RoomInfo roomInfo = PlayerDataManager.getInstance(context).getCurrentRoomInfo();
        this.content = message;

        badges = new ArrayList<Badge>();
        try {
            JSONObject json = new JSONObject(data);
            JSONObject user = json.getJSONObject("userInfo");
            nickName = user.getString("nickName");
            // A missing userType or vsId becomes 0, and a missing powerType becomes 3, which gives
            // no power badge. If userInfo or nickName is missing, parsing stops before these lines
            // and powerType keeps its field default of 0.
            userType = user.has("userType") ? user.getInt("userType") : 0;
            vsId = user.has("vsId") ? user.getInt("vsId") : 0;
            powerType = user.has("powerType") ? user.getInt("powerType") : 3;
            // 等级徽章
            JSONObject levelJson = null;
            // Each badge source is optional and null-checked; a badge that Badge.fromJson cannot
            // read is skipped without stopping the rest.
            if (json.has("ubUserLevel") && !json.isNull("ubUserLevel")) {
                levelJson = json.getJSONObject("ubUserLevel");
            }
            if (levelJson != null) {
                try {
                    badges.add(Badge.fromJson(levelJson));
                } catch (Exception e) {
                }
            }

            // 主播等级徽章
            JSONObject showerLevelJson = null;
            if (json.has("ubShowerLevel") && !json.isNull("ubShowerLevel")) {
                showerLevelJson = json.getJSONObject("ubShowerLevel");
            }
            if (showerLevelJson != null) {
                try {
                    badges.add(Badge.fromJson(showerLevelJson));
                } catch (Exception e) {
                }
            }

            // 家族徽章
            JSONObject familyLevelJson = null;
            if (json.has("ubGroupIcon") && !json.isNull("ubGroupIcon")) {
                familyLevelJson = json.getJSONObject("ubGroupIcon");
            }
            if (familyLevelJson != null) {
                try {
                    badges.add(Badge.fromJson(familyLevelJson));
                } catch (Exception e) {
                }
            }

            // 称号徽章
            JSONObject titleJson = null;
            if (json.has("ubUserTitle") && !json.isNull("ubUserTitle")) {
                titleJson = json.getJSONObject("ubUserTitle");
            }
            if (titleJson != null) {
                try {
                    badges.add(Badge.fromJson(titleJson));
                } catch (Exception e) {
                }
            }

            JSONArray badgeList = null;
            if (json.has("ubList") && !json.isNull("ubList")) {
                badgeList = json.getJSONArray("ubList");
            }
            if (badgeList != null) {
                for (int i = 0; i < badgeList.length(); i++) {
                    // getJSONObject is outside the inner try, so an element that is not an object
                    // ends the whole parse; badges read before it stay.
                    JSONObject badgeJson = badgeList.getJSONObject(i);
                    try {
                        badges.add(Badge.fromJson(badgeJson));
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

        } catch (Exception ex) {/* ignore */}
        // Without a readable user info the line has no name.
        if (nickName == null) {
            nickName = "";
        }

        ForegroundColorSpan senderSpan = new ForegroundColorSpan(senderNameColor);
        BadgeText badgeText = buildBadges(badges);
        String powerBadge ="";
        if (powerType==1){
            powerBadge = BadgeMap.getBadge701Code();
        }else if (powerType==2){
            powerBadge = BadgeMap.getBadge700Code();
        }
        String flag ="";
        try {
            // Any failure while reading the shower's vsId leaves the flag empty.
            if (roomInfo!=null&&roomInfo.getShowerInfo().vsId==vsId){
                flag = BadgeMap.getBadge703Code();
            }

        }catch (Exception e){

        }
        // Example: with nickname Ann, no flag, no power badge, no badges and content hi, the line
        // is Ann: hi.
        String displayContent = flag+powerBadge + badgeText.prefix+nickName+badgeText.suffix+": "+content;
        this.text = new SpannableStringBuilder(displayContent);
        // The nickname span starts after the flag, power badge and prefix. With lengths 0, 2 and 3
        // it starts at 5. SPAN_EXCLUSIVE_EXCLUSIVE leaves text typed at either edge uncolored.
        int nicknameIndex = flag.length() + powerBadge.length() + badgeText.prefix.length();
        this.text.setSpan(senderSpan, nicknameIndex, nicknameIndex + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Builds a welcome line from JSON holding nickName, which is formatted into the welcome string
     * resource. The name gets the sender color, and the text before and after it gets the welcome
     * color.
     */
    public ChatMessage(Context context, String str) {
        this.msgType = 1;

        try {
            JSONObject obj = new JSONObject(str);
            this.nickName = obj.getString("nickName");
            this.content = String.format(context.getResources().getString(R.string.chat_welcome_to_live_room_msg),new Object[]{this.nickName});
            this.text = new SpannableStringBuilder(this.content);
            // If the formatted text does not contain the name, coloring starts at 0, so the name
            // color covers the first characters of the line.
            int index = this.content.toString().indexOf(this.nickName);
            if (index == -1) {
                index = 0;
            }

            int endIndex = this.content.toString().length();
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(senderNameColor);
            this.text.setSpan(nameSpan, index, index + this.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan beforeNameSpan = new ForegroundColorSpan(welcomeTextColor);
            ForegroundColorSpan afterNameSpan = new ForegroundColorSpan(welcomeTextColor);
            // Example: a name at 8 with length 3 in a 20-character line gives the welcome color
            // for 0 to 8, the sender color for 8 to 11, and the welcome color for 11 to 20.
            this.text.setSpan(beforeNameSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.text.setSpan(afterNameSpan, index + this.nickName.length(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
        }

        // A parse failure before content is set leaves an empty line instead of null text.
        if (this.content == null) {
            this.content = "";
            this.text = new SpannableStringBuilder(this.content);
        }

    }

    /**
     * Gift notification. Only the first element of the data array is read. actorName is the
     * first format argument and is colored with actorNameSpan, and the gift name is colored with
     * giftNameSpan. The badge list is empty, so the line starts with the nickname.
     */
    public ChatMessage(Context context, String senderId, ForegroundColorSpan actorNameSpan, String actorName, ForegroundColorSpan giftNameSpan, CommandNotificationMessage commandMessage) {
        this.msgType = 3;
        String name = commandMessage.getName();
        this.senderId = senderId;
        this.badges = new ArrayList();
        String data = commandMessage.getData();
        int giftId = 0;
        String giftName = null;

        try {
            // An empty or non-array data string fails here and gives an empty line.
            JSONArray array = new JSONArray(data);
            JSONObject o = array.getJSONObject(0);
            giftId = o.getInt("giftId");
            this.giftNum = o.getInt("giftNum");
            this.nickName = o.getString("sendUserName");
            this.userIcon = o.optString("userIcon", null);
            giftName = o.getString("giftName");
            this.giftUrl = o.optString("giftUrl", null);
            this.content = String.format(context.getResources().getString(R.string.player_send_gift_msg_content), new Object[]{actorName, giftName, Integer.valueOf(this.giftNum)});
        } catch (Exception ex) {
        }
        // A notification that cannot be read gives an empty line, as the welcome line does.
        if (this.content == null) {
            this.content = "";
            this.text = new SpannableStringBuilder(this.content);
            return;
        }

        ForegroundColorSpan senderSpan = new ForegroundColorSpan(senderNameColor);
        BadgeText badgeText = this.buildBadges(this.badges);
        String sent = badgeText.prefix + this.nickName + badgeText.suffix;
        String displayContent = sent +  this.content;
        this.text = new SpannableStringBuilder(displayContent);
        int nicknameIndex = badgeText.prefix.length();
        // Searching from the end of sent keeps a sender nickname equal to actorName from being
        // matched, and the gift name is searched after the actor name. Example: sent Bob (length
        // 3) and content Bob sent Rose give Bob at 3 and Rose at 12.
        int index = displayContent.indexOf(actorName,sent.length());
        int giftNameIndex = displayContent.indexOf(giftName,index+actorName.length());
        this.text.setSpan(actorNameSpan, index, index + actorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.text.setSpan(giftNameSpan, giftNameIndex, giftNameIndex + giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.text.setSpan(senderSpan, nicknameIndex, nicknameIndex + this.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sorts in-use badges by numeric code. Codes of 700 and up go first, then 200 to 399, both
     * before the name; 400 to 499 and then 500 to 699 go after it. Codes below 200 and badges not
     * in use are left out. A code that is not a number makes parseInt throw out of this method.
     */
    private ChatMessage.BadgeText buildBadges(ArrayList<Badge> badges) {
        String topPrefixBadge = "";
        String prefixBadge = "";
        String suffixBadge = "";
        String tailSuffixBadge = "";

        for (Badge badge : badges) {
            if (badge.isInUse()) {
                int code = Integer.parseInt(badge.getCode());
                if (code >= 700) {
                    topPrefixBadge = topPrefixBadge + BadgeMap.toBadgeCode(badge.getCode());
                } else if (code < 400 && code >= 200) {
                    prefixBadge = prefixBadge + BadgeMap.toBadgeCode(badge.getCode());
                } else if (code < 500 && code >= 400) {
                    suffixBadge = suffixBadge + BadgeMap.toBadgeCode(badge.getCode());
                } else if (code < 700 && code >= 500) {
                    tailSuffixBadge = tailSuffixBadge + BadgeMap.toBadgeCode(badge.getCode());
                }
            }
        }

        // Example: codes 705, 210 and 450 give a prefix of 705 then 210, and a suffix of 450.
        BadgeText badgeText = new BadgeText();
        badgeText.prefix = topPrefixBadge + prefixBadge;
        badgeText.suffix = suffixBadge + tailSuffixBadge;
        return badgeText;
    }

    /**
     * Loads both shared colors from resources; messages built earlier keep the colors their spans
     * were given.
     */
    public static void initColors(Context context) {
        senderNameColor = context.getResources().getColor(R.color.text_color_chat_sender_name);
        welcomeTextColor = context.getResources().getColor(R.color.text_color_welcome_show_text);
    }

    /**
     * Holds the badge text placed before and after the nickname; buildBadges sets both fields,
     * possibly to empty strings.
     */
    private class BadgeText {

        String prefix;
        String suffix;

        private BadgeText() {
        }
    }

    /**
     * Returns the field itself, so changes made by a caller show in this message too.
     */
    public SpannableStringBuilder getText() {
        return this.text;
    }

}

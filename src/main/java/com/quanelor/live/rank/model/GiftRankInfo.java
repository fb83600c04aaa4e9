package com.quanelor.live.rank.model;

import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;

import java.util.ArrayList;

/**
 * One gift's week ranking: the top three receivers (showers) and the top three senders (users).
 * The selected page keeps the page chosen in its row's pager.
 */
public class GiftRankInfo {

    private String giftName;
    private ImageSource icon;
    private ArrayList<GiftSender> showers;
    private ArrayList<GiftSender> users;
    private int selectedPage;

    public GiftRankInfo(String giftName, String giftIcon, ArrayList<GiftSender> showers, ArrayList<GiftSender> users) {
        this.giftName = giftName;
        this.icon = new ImageSource(giftIcon);
        this.icon.setPlaceholderRes(R.mipmap.gift_icon_default);
        this.showers = showers;
        this.users = users;
    }

    public String getGiftName() {
        return giftName;
    }

    public ImageSource getIcon() {
        return icon;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    /**
     * The week's first receiver; a blank entry when the gift has none.
     */
    public GiftSender getTopShower1() {
        return showers.size() > 0 ? showers.get(0) : new GiftSender("", "", 0);
    }

    /**
     * The week's first sender; a blank entry when the gift has none.
     */
    public GiftSender getTopUser1() {
        return users.size() > 0 ? users.get(0) : new GiftSender("", "", 0);
    }

    public GiftSender getShower1() {
        return showers.size() > 0 ? showers.get(0) : null;
    }

    public GiftSender getShower2() {
        return showers.size() > 1 ? showers.get(1) : null;
    }

    public GiftSender getShower3() {
        return showers.size() > 2 ? showers.get(2) : null;
    }

    public GiftSender getUser1() {
        return users.size() > 0 ? users.get(0) : null;
    }

    public GiftSender getUser2() {
        return users.size() > 1 ? users.get(1) : null;
    }

    public GiftSender getUser3() {
        return users.size() > 2 ? users.get(2) : null;
    }

    /**
     * A receiver or sender of the gift and how many of it this week.
     */
    public static class GiftSender {
        private String nickName;
        private ImageSource icon;
        private int giftNum;

        public GiftSender(String nickName, String picSrc, int giftNum) {
            this.nickName = nickName;
            this.icon = new ImageSource(picSrc);
            this.icon.setPlaceholderRes(R.mipmap.rank_user_logo_default);
            this.giftNum = giftNum;
        }

        public String getNickName() {
            return nickName;
        }

        public ImageSource getIcon() {
            return icon;
        }

        public int getGiftNum() {
            return giftNum;
        }
    }
}

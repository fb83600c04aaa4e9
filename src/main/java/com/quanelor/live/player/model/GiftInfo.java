/*
 * Holds one gift's display and pricing values, set through the constructor and read through
 * getters. id is private and final, while the package-private fields can still be changed by
 * classes in this package.
 */
package com.quanelor.live.player.model;

/**
 * 描述: 礼物实体类
 */

public class GiftInfo {

    private final String id;

    String title;
    String subtitle;
    String iconUrl;

    /**
     * price, coins, points, count, level and bonus are stored as the long values given; nothing
     * checks their range.
     */
    long price;
    private long coins;

    long points;
    long count;
    long level;
    private long bonus;
    private int type;

    /**
     * The argument order differs from the field order: bonus comes before level, and id is last.
     */
    public GiftInfo(String title, String subtitle, String iconUrl, long price, long coins, long points, long count, long bonus,long level,int type, String id) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.price = price;
        this.coins = coins;
        this.points = points;
        this.count = count;
        this.bonus = bonus;
        this.level = level;
        this.type = type;
        this.id = id;
    }

    public long getCoins() {
        return coins;
    }

    public long getBonus() {
        return bonus;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getPrice() {
        return price;
    }

    public long getPoints() {
        return points;
    }

    public long getCount() {
        return count;
    }

    public long getLevel() {
        return level;
    }
}

/*
 * Holds one gift's id, name, price and icon, and converts it to and from a flat JSON object with
 * the keys giftId, giftName, giftPrice and iconUrl. fromJson and toJson use the same four keys, so
 * a string written by toJson reads back through fromJson into the same field values. The icon is
 * wrapped in an ImageSource that carries a default placeholder resource.
 */
package com.quanelor.live.player.gift;

import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;

import org.json.JSONObject;

public class GiftItem {
    private int id;

    private ImageSource icon;
    private String name;
    private int price;

    public GiftItem(int id, String iconUrl, String name, int price) {
        this.id = id;
        icon = new ImageSource(iconUrl);
        icon.setPlaceholderRes(R.mipmap.gift_icon_default);
        this.name = name;
        this.price = price;
    }


    public static GiftItem fromJson(String json) {
        GiftItem result = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            int id = jsonObject.getInt("giftId");
            String name = jsonObject.getString("giftName");
            int price = jsonObject.getInt("giftPrice");
            String url = jsonObject.getString("iconUrl");
            result = new GiftItem(id, url, name, price);

        } catch (Exception e) {
            // Missing keys or malformed JSON land here and the method then returns null, so
            // callers must check the result.
            e.printStackTrace();
        }


        return result;
    }


    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public int getPrice() {
        return price;
    }

    public ImageSource getIcon() {

        return icon;
    }


    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("giftId",id);
            jsonObject.put("giftName", name);
            jsonObject.put("giftPrice", price);
            // The URL is taken back out of the icon wrapper, under the same iconUrl key that
            // fromJson reads.
            jsonObject.put("iconUrl", icon.getUrl());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}

/*
 * Binds one gift to its item view: the constructor fills the icon, name and price views straight
 * away and puts a click listener on the icon, which reports this holder to the given callback.
 * setSelected switches the icon's background between a highlight drawable and a transparent
 * colour.
 */
package com.quanelor.live.player.gift;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelor.live.R;

// 对应一个gift item的ui
public class GiftItemHolder {

    OnGiftClickListener giftClickCallback;
    /**
     * giftClickCallback is assigned later in the constructor, but the listener reads it only at
     * click time, so this initializer order is harmless.
     */
    private View.OnClickListener clickListener = new GiftClickListener(this);
    private GiftItem item;
    private ImageView iconView;
    private TextView nameView;

    private TextView priceView;

    public GiftItemHolder(GiftItem giftItem, View view, String coinName, OnGiftClickListener listener) {
        item = giftItem;
        iconView = (ImageView) view.findViewById(R.id.chat_gift_show_item_iv);
        nameView = (TextView) view.findViewById(R.id.chat_gift_show_name_tv);
        priceView = (TextView) view.findViewById(R.id.chat_gift_show_coin_tv);

        item.getIcon().loadInto(view.getContext(), iconView);
        nameView.setText(item.getName());
        // The coin name is appended straight after the number with no space, e.g. price 10 and
        // coin name "coins" give "10coins".
        priceView.setText(item.getPrice() + coinName);

        giftClickCallback = listener;

        iconView.setOnClickListener(clickListener);

    }


    public GiftItem getItem() {
        return item;
    }


    //设置选中背景或非选中背景
    public void setSelected(boolean selected) {
        if (selected) {
            iconView.setBackgroundResource(R.drawable.gift_selected_bg);
        } else {
            // A fully transparent colour clears the selected background.
            iconView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    //礼物点击回调接口
    public interface OnGiftClickListener {
        void onGiftClicked(GiftItemHolder holder);
    }
}

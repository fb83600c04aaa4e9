/*
 * Routes a click straight to the owning panel's sendGift, skipping the network and login checks
 * that PanelSendClickListener makes first.
 */
package com.quanelor.live.player;

import android.view.View;

/**
 * Click handler that only calls sendGift.
 */
class GiftSendClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    GiftSendClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendGift();
    }
}

package com.quanelor.live.player;

import android.view.View;

/**
 * Click handler that only calls sendGift.
 */
class ReloadClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    ReloadClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendGift();
    }
}

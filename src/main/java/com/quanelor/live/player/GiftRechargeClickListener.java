/*
 * Forwards any click on its view to the owning ChatGiftPanel's openRecharge, whichever view was
 * clicked.
 */
package com.quanelor.live.player;

import android.view.View;

/**
 * Click handler that opens the recharge screen.
 */
class GiftRechargeClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    GiftRechargeClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openRecharge();
    }
}

package com.quanelor.live.player;

import android.view.View;

/**
 * Click handler that opens the recharge screen.
 */
class ActionClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    ActionClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openRecharge();
    }
}

/*
 * Leaves gift mode whenever the view it is set on is clicked, through the panel's
 * setGiftMode(false).
 */
package com.quanelor.live.player;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {

    final ChatGiftPanel owner;

    CollapseClickListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setGiftMode(false);
    }
}

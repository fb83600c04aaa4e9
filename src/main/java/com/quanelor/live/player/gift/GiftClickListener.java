/*
 * Forwards a click on a gift icon to the holder's gift click callback, passing that same holder
 * along.
 */
package com.quanelor.live.player.gift;

import android.view.View;

class GiftClickListener implements View.OnClickListener {
    final GiftItemHolder holder;

    GiftClickListener(GiftItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.giftClickCallback.onGiftClicked(holder);
    }
}

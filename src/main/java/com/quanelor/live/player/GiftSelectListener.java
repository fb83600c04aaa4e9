/*
 * Keeps one gift selected: the previous holder is unselected and the clicked one is selected. Its
 * gift id is saved to preferences, and the gift-count row is shown if it is not already on screen.
 */
package com.quanelor.live.player;

import android.view.View;

import com.quanelor.live.player.gift.GiftItemHolder;
import com.quanelor.live.prefs.ConfigPrefs;

class GiftSelectListener implements GiftItemHolder.OnGiftClickListener {

    final ChatGiftPanel owner;

    GiftSelectListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onGiftClicked(GiftItemHolder item) {
        if (owner.selectedGiftItem != null) {
            owner.selectedGiftItem.setSelected(false);
        }

        owner.selectedGiftItem = item;
        owner.selectedGiftItem.setSelected(true);
        ConfigPrefs.saveSelectedGiftId(owner.activity, owner.selectedGiftItem.getItem().getId());
        if (!owner.giftNumLayout.isShown()) {
            owner.giftNumLayout.setVisibility(View.VISIBLE);
        }
    }
}

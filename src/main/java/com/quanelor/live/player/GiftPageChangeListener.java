/*
 * Passes each page selection of the gift pager to ChatGiftPanel, which moves its indicator dot;
 * scrolling and state changes are ignored.
 */
package com.quanelor.live.player;

import android.support.v4.view.ViewPager;

/**
 * Moves the gift pager's dot to the selected page.
 */
class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatGiftPanel owner;

    GiftPageChangeListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the index of the newly selected page.
        owner.selectGiftPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Passes each page selection of the emoticon pager to ChatGiftPanel, which moves its indicator
 * dot; scrolling and state changes are ignored.
 */
package com.quanelor.live.player;

import android.support.v4.view.ViewPager;

/**
 * Moves the emoticon pager's dot to the selected page.
 */
class EmoticonPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatGiftPanel owner;

    EmoticonPageChangeListener(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the index of the newly selected page.
        owner.selectEmoticonPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

package com.quanelor.live.rank;

import android.support.v4.view.ViewPager;

/**
 * Stores the selected page in currentData, so bind restores it when the row shows that
 * item again.
 */
class GiftStarPageListener implements ViewPager.OnPageChangeListener {
    final GiftStarDetailActivity.GiftStarFragment.GiftStarViewHolder holder;

    GiftStarPageListener(GiftStarDetailActivity.GiftStarFragment.GiftStarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentData stays null until the first bind.
        if (holder.currentData != null) {
            holder.currentData.setSelectedPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

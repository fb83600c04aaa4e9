/*
 * Adapts ViewPager page changes for ChatEditTextActivity: it acts only when a page is selected,
 * passing that page index to selectPoint.
 */
package com.quanelor.live.player;

import android.support.v4.view.ViewPager;

/**
 * Moves the emoticon pager's dot of ChatEditTextActivity to the selected page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatEditTextActivity activity;

    PageChangeListener(ChatEditTextActivity chatEditTextActivity) {
        this.activity = chatEditTextActivity;
    }

    /**
     * Scroll progress and scroll state changes are ignored, so the dot moves only once a page is
     * selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

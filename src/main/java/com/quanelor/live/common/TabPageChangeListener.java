/*
 * Forwards a ViewPager's scroll and selection events to its SlidingTabLayout so the tabs follow
 * the pager while it is dragged; scroll state changes are ignored.
 */
package com.quanelor.live.common;

import android.support.v4.view.ViewPager;

/**
 * Keeps a SlidingTabLayout's selected tab and line in step with its pager.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout tabLayout;

    TabPageChangeListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the fraction from 0 up to 1 reaches the layout; the pixel offset is dropped.
        tabLayout.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

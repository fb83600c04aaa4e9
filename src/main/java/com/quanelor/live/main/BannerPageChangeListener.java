package com.quanelor.live.main;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final Banner banner;

    BannerPageChangeListener(Banner banner){
        this.banner = banner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        banner.selectPoint(position);
        // Each page change arms the next step, so the banner keeps stepping every 3 seconds; a
        // stopped banner stays stopped.
        if(!banner.paused){
            banner.startAutoScroll();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

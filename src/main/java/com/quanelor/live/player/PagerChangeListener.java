/*
 * Ties the pager to the player controls: only page 0 shows the chat panel.
 */
package com.quanelor.live.player;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final PlayerActivity activity;

    PagerChangeListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any page after index 0 hides the chat panel through the default branch; the scroll
        // callbacks do nothing.
        switch (position) {
            case 0:
                activity.playerController.setChatPanelVisible(true);
                break;
            default:
                activity.playerController.setChatPanelVisible(false);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

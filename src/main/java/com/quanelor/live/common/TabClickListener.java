package com.quanelor.live.common;

import android.view.View;

/**
 * Tab of a SlidingTabLayout: a click selects its page.
 */
class TabClickListener implements View.OnClickListener {
    final SlidingTabLayout tabLayout;
    final int position;

    TabClickListener(SlidingTabLayout tabLayout, int position) {
        this.tabLayout = tabLayout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        tabLayout.selectTab(position);
    }
}

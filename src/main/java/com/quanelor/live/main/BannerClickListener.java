/*
 * Runs the click action of the banner item at a fixed page position, reading the item from the
 * banner's current data only when the click happens.
 */
package com.quanelor.live.main;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final int position;
    final BannerPagerAdapter adapter;

    BannerClickListener(BannerPagerAdapter adapter,int position){
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.banner.data.getItem(position).onItemClick(adapter.banner.context);

    }
}

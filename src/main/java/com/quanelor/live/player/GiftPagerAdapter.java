/*
 * Pages the panel's prebuilt gift page views, taken by position from giftPageViews. Each page view
 * is itself the key object that instantiateItem returns, so isViewFromObject compares by identity.
 * destroyItem only detaches the view, so the same view can be added again.
 */
package com.quanelor.live.player;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

class GiftPagerAdapter extends PagerAdapter {

    final ChatGiftPanel owner;

    GiftPagerAdapter(ChatGiftPanel owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // The pager sees a change to the list only after notifyDataSetChanged.
        return owner.giftPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(owner.giftPageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        container.addView(owner.giftPageViews.get(position), params);
        return owner.giftPageViews.get(position);
    }
}

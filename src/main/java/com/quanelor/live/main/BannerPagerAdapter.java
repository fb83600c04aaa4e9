package com.quanelor.live.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class BannerPagerAdapter extends PagerAdapter {
    private boolean pendingReset = false;
    final Banner banner;

    BannerPagerAdapter(Banner banner){
        this.banner = banner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public int getCount() {
        return banner.data == null ? 0 : banner.data.getItemCount();
    }

    // During a data change, report every page as gone so the pager rebuilds them
    @Override
    public int getItemPosition(Object object) {
        int itemPosition;
        if(pendingReset){
            itemPosition = POSITION_NONE;
        }else {
            itemPosition = super.getItemPosition(object);
        }
        return itemPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout itemView  = new RelativeLayout(banner.context);
        ImageView image = new ImageView(banner.context);
        itemView.addView(image, new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        banner.data.getItem(position).getImage().loadInto(banner.context,image);
        // The position is fixed when the page is built; the click looks it up in whatever data is
        // current at that time.
        itemView.setOnClickListener(new BannerClickListener(this, position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag must be set before super, because the pager calls getItemPosition for each
        // page during the notification; it is cleared once all of them were asked.
        pendingReset = true;
        super.notifyDataSetChanged();
        pendingReset = false;
    }


}

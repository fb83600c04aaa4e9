/*
 * Supplies the home list rows from the feed loader's visible items, in two kinds: banner rows
 * wrapping a Banner and live rows showing a pair of images. Each call reads the current visible
 * list, so counts and items follow the loader after every notifyDataSetChanged. Recycled rows are
 * rebound rather than rebuilt.
 */
package com.quanelor.live.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanelor.live.chat.ViewTypeSource;
import com.quanelor.live.main.home.BannerGroup;
import com.quanelor.live.main.home.LiveRowItem;

import java.lang.ref.WeakReference;

class LiveAdapter extends BaseAdapter {
    final LiveListView listView;
    LiveAdapter(LiveListView listView){
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return listView.feedLoader.getVisibleItems().size();
    }

    @Override
    public Object getItem(int position) {
        return listView.feedLoader.getVisibleItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item must implement ViewTypeSource and return 0 for a banner group or 1 for a live
        // row; getView builds nothing for other values.
        return ((ViewTypeSource) listView.feedLoader.getVisibleItems().get(position)).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps recycled views in pools indexed by type, so this must exceed every type
        // returned above.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        switch (getItemViewType(position)){
            // ListView passes back only a convertView of the same type, so the casts below hold.
            case 1:
                LiveItemView liveItemView = null;
                if(convertView == null){
                    liveItemView = new LiveItemView(listView.context,parent.getWidth());
                }else {
                    liveItemView = (LiveItemView)convertView;
                }
                liveItemView.bind((LiveRowItem) getItem(position));
                itemView = liveItemView;
                break;
            case 0:
            {
                Banner banner = null;
                if(convertView == null){
                    // The height is a quarter of the width; for example, a 1080-pixel-wide list
                    // gives a 270-pixel banner.
                    banner = Banner.create(listView.context,(BannerGroup)getItem(position),parent.getWidth(), (int)(parent.getWidth() * 0.25f));
                    itemView = banner.getView();
                    itemView.setTag(banner);
                    banner.startAutoScroll();
                    // A weak reference lets LiveListView start and stop the scrolling without
                    // keeping the banner alive.
                    listView.bannerRef = new WeakReference<Banner>(banner);
                }else{
                    // The Banner was stored as the tag when the row was first built, so a reused
                    // row gets it back and only swaps in the new group.
                    banner = (Banner) convertView.getTag();
                    banner.setData((BannerGroup) getItem(position));
                    itemView = convertView;
                }
                break;
            }
        }

        return itemView;
    }
}

/*
 * Lists gift rank entries for the gift star fragment and reads them from the fragment's rank store
 * on every call, so count and items follow that store's current list. A recycled row reuses the
 * holder kept in its tag, a fresh row gets a new holder, and either way the holder is rebound to
 * the entry at that position.
 */
package com.quanelor.live.rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanelor.live.rank.model.GiftRankInfo;

class GiftStarAdapter extends BaseAdapter {
    final GiftStarDetailActivity.GiftStarFragment fragment;

    GiftStarAdapter(GiftStarDetailActivity.GiftStarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.rankStore.getGiftRanks().size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.rankStore.getGiftRanks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得viewholder
        GiftStarDetailActivity.GiftStarFragment.GiftStarViewHolder holder;
        if (convertView == null) {
            holder = fragment.new GiftStarViewHolder();
            convertView = holder.createItemView(parent);
            convertView.setTag(holder);
        } else {
            holder = (GiftStarDetailActivity.GiftStarFragment.GiftStarViewHolder) convertView.getTag();
        }
        holder.bind((GiftRankInfo) getItem(position));
        return convertView;
    }
}

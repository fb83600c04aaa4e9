package com.quanelor.live.main.home;

import com.quanelor.live.chat.ViewTypeSource;
import com.quanelor.live.chat.IdHolder;

import java.util.LinkedList;

/**
 * Ordered set of banners shown as one entry. getViewType reports 0 whatever it holds; getItemCount
 * gives the banner number.
 */
public class BannerGroup extends IdHolder implements ViewTypeSource {
    private LinkedList<BannerItem> items = new LinkedList();

    public BannerGroup(int id) {
        super(id);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public BannerItem getItem(int index) {
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        return this.items.get(index);
    }

    public void addItem(BannerItem item) {
        this.items.add(item);
    }

    public int getItemCount() {
        return this.items.size();
    }
}

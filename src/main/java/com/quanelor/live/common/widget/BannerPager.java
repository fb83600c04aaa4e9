package com.quanelor.live.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of the home banner row.
 */
public class BannerPager extends ViewPager {
    public BannerPager(Context context) {
        super(context);
    }
}

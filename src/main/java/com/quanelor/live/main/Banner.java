/*
 * Builds a fixed-size banner row for one BannerGroup: a pager with one page per item and a row of
 * indicator dots laid over its bottom edge. BannerPagerAdapter, BannerHandler and
 * BannerClickListener read this object's package-private context, pager, data and paused fields.
 * create() must be used, because it builds the view that getView returns. setData swaps the data,
 * rebuilds the dots and then notifies the adapter.
 */
package com.quanelor.live.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelor.live.R;
import com.quanelor.live.common.widget.BannerPager;
import com.quanelor.live.main.home.BannerGroup;

public class Banner {
    /**
     * Applied to both the root layout and the pager; LiveAdapter passes the list width and a
     * quarter of it.
     */
    private int width,height;
    Context context;
    ViewPager pager;
    private ImageView currentPoint;
    private LinearLayout pointGroup;
    /**
     * Dimension converted to pixels, used only to pad each dot.
     */
    private float pointSize;
    private View root;
    BannerGroup data;
    /**
     * BannerHandler checks this before moving the pager.
     */
    boolean paused = false;
    /**
     * Built on the thread that constructs the Banner, so scroll messages run on that thread's
     * looper.
     */
    private Handler handler = new BannerHandler(this);
    private ViewPager.OnPageChangeListener pageListener = new BannerPageChangeListener(this);

    /**
     * Reads data through this Banner, so its count always follows the current group, and is 0
     * while data is null.
     */
    private PagerAdapter adapter = new BannerPagerAdapter(this);

    /**
     * Private so that instances come only from create(), which always builds the view.
     */
    private Banner(Context context, BannerGroup data, int width, int height){
        this.context = context;
        this.width = width;
        this.height = height;
        this.data = data;
        pointSize = this.context.getResources().getDimension(R.dimen.view_pager_point_size);
    }

    public static Banner create(Context context,BannerGroup data, int width, int height){
        Banner banner = new Banner(context,data,width ,height);
        banner.createView();
        return banner;
    }

    /**
     * Example: a pointSize of 9.5 gives (int)9.5/2 = 4 pixels left and right, and (int)14.25 = 14
     * pixels top and bottom.
     */
    private void addPoints(int count){
        // Clears the dots of earlier data, so that calls from setData rebuild the row instead of
        // appending to it.
        pointGroup.removeAllViewsInLayout();
        for(int i=0; i< count; i++){
            ImageView point = new ImageView(context);
            point.setScaleType(ImageView.ScaleType.CENTER);
            point.setImageResource(R.drawable.view_pager_point_normal);
            point.setPadding((int)pointSize/2, (int)(pointSize * 1.5),(int)pointSize/2,(int)(pointSize * 1.5));
            pointGroup.addView(point, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * getChildAt returns null for an out-of-range index, so with zero dots selectPoint(0) leaves
     * none checked. The previous dot may already be detached by addPoints; resetting it then
     * changes only a detached view.
     */
    final void selectPoint(int position){
        if(currentPoint != null){
            currentPoint.setImageResource(R.drawable.view_pager_point_normal);
        }
        currentPoint = (ImageView)pointGroup.getChildAt(position);
        if(currentPoint != null){
            currentPoint.setImageResource(R.drawable.view_pager_point_checked);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private View createView(){
        RelativeLayout layout = new RelativeLayout(context);
        // AbsListView.LayoutParams because the root becomes a ListView row.
        layout.setLayoutParams(new AbsListView.LayoutParams(width,height));
        pager = new BannerPager(context);
        pager.setId(R.id.banner_view_pager);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(width,height);
        layout.addView(pager, pagerParams);
        // The adapter is set before addPoints, which reads its count.
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageListener);

        pointGroup = new LinearLayout(context);
        pointGroup.setOrientation(LinearLayout.HORIZONTAL);
        pointGroup.setGravity(Gravity.CENTER);
        pointGroup.setId(R.id.banner_point_group);
        int translateTransparent =  ContextCompat.getColor(context, R.color.background_translate_transparent);
        pointGroup.setBackgroundColor(translateTransparent);
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the dot row to the bottom of the layout. The pager fills the full height, so the
        // dots overlay its lower edge.
        groupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.banner_point_group);
        layout.addView(pointGroup, groupParams);

        addPoints(adapter.getCount());
        selectPoint(0);
        root =  layout;
        return root;
    }

    public View getView(){
        return root;
    }

    /**
     * data is assigned first so that addPoints reads the new count. The adapter is notified last
     * so that every page is rebuilt from the new group.
     */
    public void setData(BannerGroup data){
        this.data = data;
        addPoints(adapter.getCount());
        selectPoint(0);
        adapter.notifyDataSetChanged();
    }

    public void startAutoScroll(){
        paused = false;
        // Clearing first keeps at most one pending scroll message when this is called repeatedly.
        handler.removeMessages(BannerHandler.MSG_SCROLL_NEXT);
        handler.sendEmptyMessageDelayed(BannerHandler.MSG_SCROLL_NEXT, 3000);
    }

    public void stopAutoScroll(){
        paused = true;
        handler.removeMessages(BannerHandler.MSG_SCROLL_NEXT);
    }
}

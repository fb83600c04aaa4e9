/*
 * Shows the home feed as a pull-to-refresh list. The data manager reports results to a listener
 * that posts them as messages to a handler on the view's thread; that handler updates the adapter
 * and ends the pull state. Pulls from either end go through PullRefreshListener, and scrolling
 * pauses image requests. The package-private fields are shared with these helper classes.
 */
package com.quanelor.live.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.quanelor.live.SyncLock;
import com.quanelor.live.chat.ResultListener;
import com.quanelor.live.main.home.HomeDataManager;

import java.lang.ref.WeakReference;

public class LiveListView extends PullToRefreshListView {
    Context context;
    /**
     * Created during construction, so it is bound to that thread's looper; every load result
     * reaches the list through it.
     */
    Handler refreshHandler = new LiveHandler(this);
    HomeDataManager feedLoader;
    BaseAdapter adapter = new LiveAdapter(this);
    private ResultListener loadListener = new LoadResultListener(this);
    /**
     * Set by LiveAdapter when it builds a banner row, and weak so this view does not keep that
     * banner alive.
     */
    WeakReference bannerRef;

    public LiveListView(Context activity) {
        super(activity);
        this.context = activity;
        init();
    }

    public LiveListView(Context activity,PullToRefreshBase.Mode mode) {
        super(activity,mode);
        this.context = activity;
        init();
    }

    public LiveListView(Context activity,PullToRefreshBase.Mode mode,PullToRefreshBase.AnimationStyle style) {
        super(activity,mode,style);
        this.context = activity;
        init();
    }

    public LiveListView(Context activity, AttributeSet attrs) {
        super(activity, attrs);
        this.context = activity;
        init();
    }

    /**
     * Called from the constructor bodies, after the field initializers have run, so the handler,
     * adapter and listener already exist.
     */
    private void init(){
        feedLoader = HomeDataManager.getInstance(context);
        // The listener is registered before the first page is requested, so that page's result is
        // delivered.
        feedLoader.setListener(loadListener);
        feedLoader.loadFirstPage();
        setAdapter(adapter);
        // BOTH enables pulling down at the top to refresh and pulling up at the bottom to load
        // more.
        setMode(PullToRefreshBase.Mode.BOTH);
        setDividerDrawable(null);
        setOnScrollListener(new ScrollPauseListener(context));
        setOnRefreshListener(new PullRefreshListener(this));
    }

    // Ends the pending refresh after 30 seconds if no result has arrived
    final void scheduleAutoRefresh(){
        refreshHandler.sendEmptyMessageDelayed(LiveHandler.MSG_AUTO_REFRESH, 30000);
    }

    /**
     * isShown is true only when the layout and all of its ancestors are visible;
     * PullRefreshListener uses these two checks to tell which end was pulled.
     */
    public boolean isHeaderShown(){
        return getHeaderLayout().isShown();
    }

    public boolean isFooterShown(){
        return getFooterLayout().isShown();
    }

    /**
     * Does nothing if no banner row was built yet or the banner has been collected.
     */
    public void startBanner(){
        if(bannerRef != null && bannerRef.get() != null){
            ((Banner)bannerRef.get()).startAutoScroll();
        }
    }

    public void stopBanner(){
        if(bannerRef != null && bannerRef.get()!= null){
            ((Banner)bannerRef.get()).stopAutoScroll();
        }
    }

    /**
     * Pauses Picasso requests tagged with SyncLock.LOCK while the list is scrolling and resumes
     * them once it is idle.
     */
    public static class ScrollPauseListener implements AbsListView.OnScrollListener{
        private Picasso pauser = null;
        public ScrollPauseListener(Context activity){
            if(pauser == null) {
                pauser = Picasso.with(activity.getApplicationContext());
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                pauser.resumeTag(SyncLock.LOCK);
            } else {
                pauser.pauseTag(SyncLock.LOCK);
            }
        }


    }
}

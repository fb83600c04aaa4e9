/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which is not served
 * here. A small working replacement written from the app's callers only: a vertical layout of
 * header, refreshable view and footer. Pulling the refreshable view down from its top (or up from
 * its bottom) shows the header (or footer); released past it, the layout enters the refreshing
 * state and fires OnRefreshListener.onRefresh; onRefreshComplete() hides it again. Labels come
 * from getLoadingLayoutProxy(). No animation and no loading image are drawn.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Style of the loading image; this stand-in draws none, so the value is only kept. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    // The pulled distance is divided by this, as the library does, so the pull feels heavy.
    private static final float FRICTION = 2.0f;

    private static final int PULL_NONE = 0, PULL_FROM_START = 1, PULL_FROM_END = 2;

    private Mode mode = Mode.PULL_FROM_START;
    private AnimationStyle animationStyle = AnimationStyle.ROTATE;
    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private LoadingLayoutProxy proxy;
    private OnRefreshListener onRefreshListener;

    private int touchSlop;
    private float initialY;
    private int pulling = PULL_NONE;
    private boolean refreshing = false;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        this.animationStyle = animStyle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新…");
        footerLayout = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载…");
        proxy = new LoadingLayoutProxy(headerLayout, footerLayout);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return proxy;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Ends the refreshing state: header and footer are hidden again. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = PULL_NONE;
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                    pulling = PULL_FROM_START;
                } else if (dy < -touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                    pulling = PULL_FROM_END;
                }
                break;
        }
        return pulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == PULL_NONE) {
                    // The refreshable view let the event through: decide the direction here.
                    onInterceptTouchEvent(event);
                }
                if (pulling != PULL_NONE) {
                    LoadingLayout layout = pulling == PULL_FROM_START ? headerLayout : footerLayout;
                    layout.pulled(isPastLayout(event.getY(), layout));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != PULL_NONE) {
                    LoadingLayout layout = pulling == PULL_FROM_START ? headerLayout : footerLayout;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && isPastLayout(event.getY(), layout)) {
                        refreshing = true;
                        layout.refreshing();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        layout.reset();
                    }
                    pulling = PULL_NONE;
                    return true;
                }
                return false;
        }
        return false;
    }

    private boolean isPastLayout(float y, LoadingLayout layout) {
        return Math.abs(y - initialY) / FRICTION >= layout.getPullHeight();
    }
}

package com.quanelor.live.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelor.live.R;

/**
 * Tab strip over a ViewPager: one tab per page with the adapter's title and icons (the adapter
 * implements TabTitleProvider), the selected tab in the main colour with its selected icon and a
 * line under it that follows the pager. A tab click selects its page. The viewer count given to
 * setViewerNum is shown after the title of the viewer tab (position 1).
 */
public class SlidingTabLayout extends LinearLayout {

    private static final int VIEWER_TAB = 1;

    private ViewPager viewPager;
    private TabTitleProvider titleProvider;
    private int viewerNum = -1;
    private int selectedPosition = 0;
    private float scrollOffset = 0f;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        selectedColor = getResources().getColor(R.color.color_main);
        normalColor = getResources().getColor(R.color.text_color_normal_gray);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = CommonUtils.dpToPx(context, 2f);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        titleProvider = (TabTitleProvider) adapter;
        removeAllViews();
        int padding = CommonUtils.dpToPx(getContext(), 4f);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablePadding(padding);
            tab.setOnClickListener(new TabClickListener(this, i));
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new TabPageChangeListener(this));
        selectedPosition = pager.getCurrentItem();
        updateTabs();
    }

    /**
     * Shows the room's viewer count on the viewer tab.
     */
    public void setViewerNum(int num) {
        viewerNum = num;
        updateTabs();
    }

    void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    void onPageScrolled(int position, float offset) {
        selectedPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    void onPageSelected(int position) {
        selectedPosition = position;
        scrollOffset = 0f;
        updateTabs();
    }

    private void updateTabs() {
        if (titleProvider == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            String title = titleProvider.getTitle(i);
            if (i == VIEWER_TAB && viewerNum >= 0) {
                title = title + "(" + viewerNum + ")";
            }
            tab.setText(title);
            boolean selected = i == selectedPosition;
            int icon = selected ? titleProvider.getSelectedIcon(i) : titleProvider.getUnselectedIcon(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            tab.setTextColor(selected ? selectedColor : normalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(selectedPosition);
        float left = tab.getLeft() + tab.getWidth() * scrollOffset;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }

    /**
     * Implemented by the pager's adapter: the title and the two icons of each tab.
     */
    public interface TabTitleProvider {
        String getTitle(int position);

        int getUnselectedIcon(int position);

        int getSelectedIcon(int position);
    }
}

/*
 * Stand-in for the PullToRefresh library's loading layout (see PullToRefreshBase): the header or
 * footer strip with its state label and last-updated label. Hidden (GONE) while at rest.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows only two text labels, whereas the library's loading layout also has an indicator image and
 * a progress spinner.
 */
public class LoadingLayout extends LinearLayout {
    private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    private TextView label;
    private TextView lastUpdatedLabel;
    private CharSequence pullLabel, releaseLabel, refreshingLabel;
    private int state = STATE_RESET;
    private int pullHeight;

    LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
        super(context);
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        this.refreshingLabel = refreshingLabel;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A fixed 60dp here, whereas the library reads its content size from the measured inner
        // layout.
        pullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        setMinimumHeight(pullHeight);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lastUpdatedLabel = new TextView(context);
        lastUpdatedLabel.setGravity(Gravity.CENTER);
        lastUpdatedLabel.setVisibility(View.GONE);
        addView(lastUpdatedLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    int getPullHeight() {
        return pullHeight;
    }

    void pulled(boolean pastLayout) {
        state = pastLayout ? STATE_RELEASE : STATE_PULL;
        setVisibility(View.VISIBLE);
        showLabel();
    }

    void refreshing() {
        state = STATE_REFRESHING;
        setVisibility(View.VISIBLE);
        showLabel();
    }

    void reset() {
        state = STATE_RESET;
        setVisibility(View.GONE);
        showLabel();
    }

    void setPullLabel(CharSequence text) {
        pullLabel = text;
        showLabel();
    }

    void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
        showLabel();
    }

    void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
        showLabel();
    }

    void setLastUpdatedLabel(CharSequence text) {
        lastUpdatedLabel.setText(text);
        lastUpdatedLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void showLabel() {
        switch (state) {
            case STATE_RELEASE:
                label.setText(releaseLabel);
                break;
            case STATE_REFRESHING:
                label.setText(refreshingLabel);
                break;
            default:
                label.setText(pullLabel);
                break;
        }
    }
}

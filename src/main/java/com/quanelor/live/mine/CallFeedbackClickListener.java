/*
 * Opens the feedback screen when the call-center-and-feedback row is tapped and logs an analytics
 * event; unlike the badge and recharge rows it makes no login check.
 */
package com.quanelor.live.mine;

import android.view.View;

import com.quanelor.live.common.ActivityLauncher;

class CallFeedbackClickListener implements View.OnClickListener {
    final MineFragment fragment;

    CallFeedbackClickListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openFeedback(fragment.getContext());
        fragment.trackCallFeedbackClick();
    }
}

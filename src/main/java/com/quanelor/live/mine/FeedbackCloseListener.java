/*
 * Closes the feedback screen when the attached view is clicked, by finishing the owning activity.
 */
package com.quanelor.live.mine;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackCloseListener(FeedbackActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

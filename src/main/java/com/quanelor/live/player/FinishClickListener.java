/*
 * Closes the share screen: a click on the view this listener is attached to finishes the given
 * ShareActivity.
 */
package com.quanelor.live.player;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ShareActivity activity;

    FinishClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

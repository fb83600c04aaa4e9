/*
 * Click listener that calls goToMain on StartActivity, the same step StartActivityHandler takes
 * for message 0.
 */
package com.quanelor.live;

import android.view.View;

class StartRetryClickListener implements View.OnClickListener {
    final StartActivity activity;

    StartRetryClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goToMain();
    }
}

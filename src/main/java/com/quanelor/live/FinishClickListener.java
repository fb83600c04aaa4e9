/*
 * Click listener that closes the LoginActivity it was built with by calling finish on each tap.
 */
package com.quanelor.live;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LoginActivity activity;
    FinishClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

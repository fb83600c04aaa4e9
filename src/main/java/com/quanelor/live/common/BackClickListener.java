/*
 * Click listener that finishes the given activity; it is used for the title bar's back button.
 */
package com.quanelor.live.common;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseFragmentActivity activity;

    BackClickListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click listener whose onClick is empty, so a view given it takes taps and nothing happens.
 */
package com.quanelor.live;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final StartActivity activity;
    EmptyClickListener(StartActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
    }
}

package com.quanelor.live;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RefreshFragment fragment;

    RetryClickListener(RefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Loading is shown first; the retry runs once a callback was set.
        this.fragment.showLoading();
        if (this.fragment.callback != null) {
            this.fragment.callback.onRetry();
        }
    }
}

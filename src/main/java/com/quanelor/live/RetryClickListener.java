package com.quanelor.live;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RefreshFragment fragment;

    RetryClickListener(RefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Loading is shown first; the retry runs only while the weak callback is still alive.
        this.fragment.showLoading();
        if (this.fragment.callback != null && this.fragment.callback.get() != null) {
            this.fragment.callback.get().onRetry();
        }
    }
}

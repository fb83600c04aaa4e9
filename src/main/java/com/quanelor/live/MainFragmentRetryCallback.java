/*
 * Retry action given to the main tab's placeholder: onRetry calls HomeDataManager.registerListener
 * with the activity and its mainCheckCallback.
 */
package com.quanelor.live;

import com.quanelor.live.main.home.HomeDataManager;

class MainFragmentRetryCallback implements RefreshFragment.RetryCallback {
    final MainActivityHandler handler;
    MainFragmentRetryCallback(MainActivityHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onRetry() {
        HomeDataManager.registerListener(this.handler.activity, this.handler.activity.mainCheckCallback);
    }
}

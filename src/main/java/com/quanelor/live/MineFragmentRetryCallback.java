/*
 * Retry action given to the mine tab's placeholder: onRetry calls LoginManager.initDataWithHttp
 * with the activity and its mineCheckCallback.
 */
package com.quanelor.live;

import com.quanelor.live.mine.data.LoginManager;

class MineFragmentRetryCallback implements RefreshFragment.RetryCallback {
    final MainActivityHandler handler;
    MineFragmentRetryCallback(MainActivityHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onRetry() {
        LoginManager.initDataWithHttp(this.handler.activity, this.handler.activity.mineCheckCallback);
    }
}

/*
 * Retry action given to the subscribe tab's placeholder: onRetry calls SubscribeManager.subscribe
 * with the activity and its subscribeCheckCallback.
 */
package com.quanelor.live;

import com.quanelor.live.subscribe.feed.SubscribeManager;

class SubscribeFragmentRetryCallback implements RefreshFragment.RetryCallback {
    final MainActivityHandler handler;
    SubscribeFragmentRetryCallback(MainActivityHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onRetry() {
        SubscribeManager.subscribe(this.handler.activity, this.handler.activity.subscribeCheckCallback);
    }
}

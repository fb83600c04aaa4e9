/*
 * Retry action given to the rank tab's placeholder: onRetry calls RankDataManager.refreshRankMenu
 * with the activity and its rankCheckCallback.
 */
package com.quanelor.live;

import com.quanelor.live.rank.model.RankDataManager;

class RankFragmentRetryCallback implements RefreshFragment.RetryCallback {
    final MainActivityHandler handler;
    RankFragmentRetryCallback(MainActivityHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onRetry() {
        RankDataManager.refreshRankMenu(this.handler.activity, this.handler.activity.rankCheckCallback);
    }
}

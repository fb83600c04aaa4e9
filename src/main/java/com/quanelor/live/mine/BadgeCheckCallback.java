/*
 * Adapts a BadgeListAdapter.BadgeCheckListener into the LiveDataManager.Callback that
 * BadgeCheckListener hands to updateBadgeStatus, keeping the listener in a field.
 */
package com.quanelor.live.mine;

import com.quanelor.live.chat.LiveDataManager;

class BadgeCheckCallback implements LiveDataManager.Callback {
    final BadgeListAdapter.BadgeCheckListener listener;

    BadgeCheckCallback(final BadgeListAdapter.BadgeCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
    }
}

/*
 * Forwards a successful badge load to the fragment's handler as message 0; on failure nothing is
 * posted and the list stays unchanged.
 */
package com.quanelor.live.mine;

import com.quanelor.live.chat.LiveDataManager;

class BadgeCallback implements LiveDataManager.Callback {

    final BadgeFragment fragment;

    BadgeCallback(BadgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            fragment.handler.sendEmptyMessage(0);
        }
    }
}

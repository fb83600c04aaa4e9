/*
 * Applies badge results on the handler's thread: message 0 replaces the fragment's list with the
 * repository's current badge list and redraws the adapter; other codes are ignored.
 */
package com.quanelor.live.mine;

import android.os.Handler;
import android.os.Message;

class BadgeHandler extends Handler {

    final BadgeFragment fragment;

    BadgeHandler(BadgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.infos = fragment.repository.getBadgeList();
                fragment.adapter.notifyDataSetChanged();
                break;
            default:
                // no operation
                break;
        }
    }
}

/*
 * Message 0 swaps the fragment's list for the repository's system-message list, logs its size and
 * redraws the adapter; other codes do nothing.
 */
package com.quanelor.live.mine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SysInfosHandler extends Handler {

    final SysInfosFragment fragment;

    SysInfosHandler(SysInfosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.infos = fragment.repository.getSysMsgList();
                Log.d("sysmsg", String.valueOf(fragment.infos.size()));
                // Needed because the adapter reads fragment.infos afresh on each call, so the new
                // list only appears after this notify.
                fragment.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}

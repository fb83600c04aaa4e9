/*
 * Takes a new balance from MineNotifier, writes it to the header at once, then sends an empty
 * message 2 so MineHandler reruns refreshUserInfo.
 */
package com.quanelor.live.mine;

import android.util.Log;

import com.quanelor.live.mine.listener.CountListener;

class MineBalanceListener implements CountListener {
    final MineFragment fragment;

    MineBalanceListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCount(int count) {
        fragment.headerView.setUserBalanceCoin(count);
        Log.d("MineFragmet", "setUserBalanceCoin");
        fragment.handler.sendEmptyMessage(2);
    }
}

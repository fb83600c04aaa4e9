/*
 * Receives refresh flags from FlagNotifier and posts them to MineFragment's handler as message 2
 * with the flag in obj, where MineHandler reruns refreshUserInfo if the fragment is still added.
 */
package com.quanelor.live.mine;

import android.os.Message;
import android.util.Log;

import com.quanelor.live.mine.listener.FlagListener;

class MineRefreshListener implements FlagListener {
    final MineFragment fragment;

    MineRefreshListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlag(boolean flag) {
        Log.d("MineFragmet", "getRefresh");
        Message message = new Message();
        // 2: refresh the user data
        message.what = 2;
        message.obj = flag;
        fragment.handler.sendMessage(message);
    }
}

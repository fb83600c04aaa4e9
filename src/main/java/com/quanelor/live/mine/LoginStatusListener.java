/*
 * Receives login status changes from BooleanNotifier and forwards them to MineFragment's handler
 * as a message with what 1 and the flag boxed in obj, which makes MineHandler run refreshUserInfo.
 */
package com.quanelor.live.mine;

import android.os.Message;
import android.util.Log;

import com.quanelor.live.mine.listener.BooleanListener;

class LoginStatusListener implements BooleanListener {
    final MineFragment fragment;

    LoginStatusListener(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(boolean flag) {
        Log.d("MineFragmet", "loginStatusChanged");
        Message message = new Message();
        // 1: the login status changed
        message.what = 1;
        message.obj = flag;
        fragment.handler.sendMessage(message);
    }
}

package com.quanelor.live.subscribe;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

/**
 * Sends the reload result to the fragment's handler, as the result may arrive on another thread.
 */
class SubscribeReloadCallback implements LiveDataManager.Callback {
    final SubscribeFragment fragment;

    SubscribeReloadCallback(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        Message msg = new Message();
        msg.what = SubscribeHandler.MSG_RELOAD_RESULT;
        msg.obj = success;
        fragment.uiHandler.sendMessage(msg);
    }
}

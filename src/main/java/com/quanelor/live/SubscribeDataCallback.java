package com.quanelor.live;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

class SubscribeDataCallback implements LiveDataManager.Callback {
    final VshowActivity activity;
    SubscribeDataCallback(VshowActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean b) {
        Message msg = new Message();
        // MainActivityHandler reads what 2 as tab 2's data result; obj must be a Boolean.
        msg.what = 2;
        msg.obj = b;
        activity.handler.sendMessage(msg);
    }
}

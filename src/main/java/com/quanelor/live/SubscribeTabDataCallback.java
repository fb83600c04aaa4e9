/*
 * Posts a subscribe-tab data result to the activity's handler as what=1 with the boolean boxed in
 * obj. sendMessage hands the work to that handler's thread.
 */
package com.quanelor.live;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

class SubscribeTabDataCallback implements LiveDataManager.Callback {
    final VshowActivity activity;
    SubscribeTabDataCallback(VshowActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean b) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = b;
        activity.handler.sendMessage(msg);
    }
}

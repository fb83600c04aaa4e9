/*
 * Posts a mine-tab data result to the activity's handler as what=3 with the boolean boxed in obj.
 * sendMessage hands the work to that handler's thread.
 */
package com.quanelor.live;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

class MineTabDataCallback implements LiveDataManager.Callback {
    final VshowActivity activity;
    MineTabDataCallback(VshowActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean b) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = b;
        activity.handler.sendMessage(msg);
    }
}

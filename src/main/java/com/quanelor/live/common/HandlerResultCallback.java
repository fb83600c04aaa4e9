/*
 * Forwards a boolean result to the activity's uiHandler as message what 0 with the flag as obj, so
 * fragments are switched on that handler's thread.
 */
package com.quanelor.live.common;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

class HandlerResultCallback implements LiveDataManager.Callback {
    final BaseFragmentActivity activity;

    HandlerResultCallback(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean flag) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = flag;
        activity.uiHandler.sendMessage(msg);
    }
}

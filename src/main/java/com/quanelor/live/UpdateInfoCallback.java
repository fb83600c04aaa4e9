/*
 * When the update-info fetch succeeds, logs it and posts message 4 to the activity's handler. A
 * failed fetch sends nothing, so no update check follows from it.
 */
package com.quanelor.live;

import android.os.Message;
import android.util.Log;

import com.quanelor.live.chat.LiveDataManager;

class UpdateInfoCallback implements LiveDataManager.Callback {
    final VshowActivity activity;
    UpdateInfoCallback(VshowActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean b) {
        if (b) {
            Log.d("update", "initUpdateInfoWithHttp");
            Message msg = new Message();
            msg.what = 4;
            // obj is set even for code 4, because MainActivityHandler unboxes obj as a Boolean for
            // every code it handles.
            msg.obj = b;
            activity.handler.sendMessage(msg);
        }
    }
}

package com.quanelor.live.subscribe;

import android.os.Handler;
import android.os.Message;

/**
 * Applies a reload result on the UI thread: obj is a Boolean, and only a success redraws the
 * rooms.
 */
class SubscribeHandler extends Handler {
    static final int MSG_RELOAD_RESULT = 0;
    final SubscribeFragment fragment;

    SubscribeHandler(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RELOAD_RESULT:
                if ((boolean) msg.obj && fragment.getView() != null) {
                    fragment.reload();
                }
                break;
        }
    }
}

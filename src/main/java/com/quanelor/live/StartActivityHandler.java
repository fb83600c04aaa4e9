/*
 * Handler for StartActivity: message 0 calls goToMain, and every other code is ignored.
 */
package com.quanelor.live;

import android.os.Handler;
import android.os.Message;

class StartActivityHandler extends Handler {
    final StartActivity activity;

    StartActivityHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.goToMain();
                break;
        }
    }
}

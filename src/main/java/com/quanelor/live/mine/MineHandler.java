/*
 * Runs MineFragment.refreshUserInfo for message 1 (login status) and message 2 (data refresh),
 * both posted by the fragment's listeners, and ignores any other code. In both cases the refresh
 * is skipped once the fragment is no longer added.
 */
package com.quanelor.live.mine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MineHandler extends Handler {
    final MineFragment fragment;

    MineHandler(final MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        Boolean flag;
        switch (message.what) {
            case 1: {
                flag = (Boolean) message.obj;
                flag.booleanValue();
                Log.d("datastr", "MSG_REFRESH_LOGIN_STATUS");
                // A fragment that is not added has no context, and refreshUserInfo calls
                // getContext().getApplicationContext(), so this check stops the refresh before
                // that call.
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.refreshUserInfo();
                break;
            }
            case 2: {
                // obj is null for messages sent by MineBalanceListener.
                flag = message.obj == null ? null : (Boolean) message.obj;
                Log.d("datastr", "MSG_REFRESH_MINEDATA");
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.refreshUserInfo();
                break;
            }
            default:
                break;
        }
    }
}

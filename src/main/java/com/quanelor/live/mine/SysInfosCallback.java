/*
 * Posts message 0 to the fragment's handler after every refresh, whether it succeeded or not.
 */
package com.quanelor.live.mine;

import com.quanelor.live.chat.LiveDataManager;

class SysInfosCallback implements LiveDataManager.Callback {

    final SysInfosFragment fragment;

    SysInfosCallback(SysInfosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        fragment.handler.sendEmptyMessage(0);
    }
}

/*
 * Runs when Umeng push registration succeeds and only logs the registration id, once through
 * CommonUtils.log and once under the tag device_token.
 */
package com.quanelor.live;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.quanelor.live.common.CommonUtils;

class PushRegisterCallback implements IUmengRegisterCallback {
    final VshowApp app;
    PushRegisterCallback(VshowApp app) {
        this.app = app;
    }
    @Override
    public void onRegistered(String s) {
        CommonUtils.log("datastr", "push:onRegistered",
                "registration id:" + s);
        Log.d("device_token", s);
    }
}

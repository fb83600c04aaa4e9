/*
 * Stand-in for the Umeng push SDK's com.umeng.message.UmengNotificationClickHandler: lets the
 * app's code run; not the SDK. A clicked message that carries a custom action goes to
 * dealWithCustomAction, which subclasses override.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (msg.custom != null) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}

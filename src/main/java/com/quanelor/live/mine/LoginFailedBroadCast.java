/*
 * Shows a short fixed toast whenever its broadcast arrives, ignoring the intent's contents.
 */
package com.quanelor.live.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class LoginFailedBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
    }
}

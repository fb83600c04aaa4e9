/*
 * Result of a follow request. Success posts what 6 with the new state, the inverse of attentioned;
 * a failure while unfollowed posts what 7 for a toast. Either way requesting is cleared so the
 * next tap can send.
 */
package com.quanelor.live.player;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

class SubscribeResultCallback implements LiveDataManager.Callback {

    final PlayerActivity.AttentionHolder host;

    SubscribeResultCallback(PlayerActivity.AttentionHolder host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean success) {
        if(success){
            Message message = new Message();
            message.what = 6;
            message.obj = !host.attentioned;
            host.activity.dialogHandler.sendMessage(message);
        } else {
            if (!host.attentioned){
                host.activity.dialogHandler.sendEmptyMessage(7);
            }
        }
        host.requesting = false;
    }
}

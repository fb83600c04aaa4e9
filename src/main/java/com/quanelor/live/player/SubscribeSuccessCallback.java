/*
 * Result of the confirmed unfollow. Success posts what 6 with the inverted state, and a failure
 * posts nothing. Either way requesting is cleared so the button can send again.
 */
package com.quanelor.live.player;

import android.os.Message;

import com.quanelor.live.chat.LiveDataManager;

class SubscribeSuccessCallback implements LiveDataManager.Callback{

    final PlayerActivity.AttentionHolder host;

    SubscribeSuccessCallback(PlayerActivity.AttentionHolder host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean success) {
        if(success){
            Message message = new Message();
            message.what = 6;
            message.obj = !host.attentioned;
            host.activity.dialogHandler.sendMessage(message);
        }
        host.requesting = false;
    }
}

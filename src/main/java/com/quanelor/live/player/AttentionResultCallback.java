/*
 * Takes a follow-state result, stores it on the holder and posts it as what 8 with the boxed flag,
 * so the style update runs on the handler's thread.
 */
package com.quanelor.live.player;

import android.os.Message;
import android.util.Log;

import com.quanelor.live.player.model.PlayerDataManager;

class AttentionResultCallback implements PlayerDataManager.AttentionCallback{

    final PlayerActivity.AttentionHolder host;

    AttentionResultCallback(PlayerActivity.AttentionHolder host) {
        this.host = host;
    }

    @Override
    public void onAttentionResult(boolean attentioned) {
        host.attentioned = attentioned;
        Log.d("isAttentioned",String.valueOf(host.attentioned));
        Message message = new Message();
        message.what = 8;
        message.obj = host.attentioned;
        host.activity.dialogHandler.sendMessage(message);
    }
}

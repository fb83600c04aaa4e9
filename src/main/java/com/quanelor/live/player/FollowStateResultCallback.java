/*
 * Posts the checked follow state as what 8 without writing it to the holder; for what 8,
 * PlayerMessageHandler stores the flag and updates the button style.
 */
package com.quanelor.live.player;

import android.os.Message;

import com.quanelor.live.player.model.PlayerDataManager;

class FollowStateResultCallback implements PlayerDataManager.AttentionCallback {
    final FollowStateCallback parent;

    FollowStateResultCallback(FollowStateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAttentionResult(boolean attentioned) {
        Message message = new Message();
        message.what = 8;
        message.obj = attentioned;
        parent.activity.dialogHandler.sendMessage(message);
    }
}

/*
 * Clears the manager's current room id when the chat room quit started by leaveRoom reports back,
 * whether or not the quit succeeded.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.chat.ChatManager;

class ClearRoomListener implements ChatManager.ResultCallback {
    final PlayerDataManager manager;

    ClearRoomListener(PlayerDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean success) {
        this.manager.roomId = null;
    }

    @Override
    public void onFinished() {
    }
}

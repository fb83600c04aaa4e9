package com.quanelor.live.player.model;

import com.quanelor.live.chat.ChatManager;

/**
 * Second step of entering a room. Once the chat room is joined, it sends the join command for the
 * same room id.
 */
class JoinRoomListener implements ChatManager.ResultCallback {
    final PlayerDataManager manager;
    final String roomId;

    JoinRoomListener(PlayerDataManager manager, String roomId) {
        this.manager = manager;
        this.roomId = roomId;
    }

    @Override
    public void onResult(boolean success) {
        if(success) {
            this.manager.joinRoom(this.roomId, new EmptyJoinListener(this));
        }
    }

    @Override
    public void onFinished() {
    }
}

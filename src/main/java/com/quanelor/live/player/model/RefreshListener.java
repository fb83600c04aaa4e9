package com.quanelor.live.player.model;

import com.quanelor.live.chat.ChatManager;

/**
 * switchRoom defers to this until chat loads. ChatManager keeps it, so it runs on every later
 * connect too: on success it enters the room that is current at that moment, if any.
 */
class RefreshListener implements ChatManager.ResultCallback {
    final PlayerDataManager manager;

    RefreshListener(PlayerDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onResult(boolean success) {
        if(success) {
            this.manager.refreshRoom();
        }

    }
}

/*
 * Receives the result of the join command sent from JoinRoomListener and ignores it; the wrapped
 * listener is stored but not used.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.chat.ChatManager;

class EmptyJoinListener implements ChatManager.ResultCallback {
    final JoinRoomListener listener;

    EmptyJoinListener(JoinRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onFinished() {
    }
}

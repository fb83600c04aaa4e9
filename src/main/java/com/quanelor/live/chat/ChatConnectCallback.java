package com.quanelor.live.chat;

import io.rong.imlib.RongIMClient;

import com.quanelor.live.prefs.ConfigPrefs;

class ChatConnectCallback extends RongIMClient.ConnectCallback {

    final ChatManager chatManager;

    ChatConnectCallback(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * Sets connected before notifying, so callbacks already see isConnected as true.
     */
    public void onConnected(String userId) {
        chatManager.connected = true;
        chatManager.notifyCallbacks(true);
    }

    public void onError(RongIMClient.ErrorCode errorCode) {
        chatManager.connected = false;
        chatManager.notifyCallbacks(false);
    }

    public void onSuccess(Object userId) {
        // The result must be a String or the cast throws.
        onConnected((String) userId);
    }

    public void onTokenIncorrect() {
        // Refetches the IM token with the stored IM id and hands off to SessionCallback instead of
        // reporting failure. With no stored IM id (a logout cleared it) it fetches with an empty
        // id, as loadTokenAndConnect does.
        String imId = ConfigPrefs.getImSession(chatManager.context).getImId();
        chatManager.fetchImToken(imId == null ? "" : imId, new SessionCallback(this));
    }

}

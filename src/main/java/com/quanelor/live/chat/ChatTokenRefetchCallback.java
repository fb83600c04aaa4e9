/*
 * Used when an IM id is already stored. On success it reads the saved token from ConfigPrefs and
 * calls connect; on failure it notifies all registered callbacks with false.
 */
package com.quanelor.live.chat;

import com.quanelor.live.prefs.ConfigPrefs;

class ChatTokenRefetchCallback implements LiveDataManager.Callback {

    final ChatManager chatManager;

    ChatTokenRefetchCallback(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            String token = ConfigPrefs.getImSession(chatManager.context).getToken();
            chatManager.connect(token);
        } else {
            chatManager.notifyCallbacks(false);
        }
    }

}

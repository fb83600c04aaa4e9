/*
 * After a session request succeeds, reads the IM token saved in ConfigPrefs and starts the chat
 * connection through the manager of the owning ChatConnectCallback. A failed request leads to no
 * connection attempt.
 */
package com.quanelor.live.chat;

import com.quanelor.live.prefs.ConfigPrefs;

 class SessionCallback implements LiveDataManager.Callback {

    final ChatConnectCallback owner;

     SessionCallback(ChatConnectCallback callback) {
        this.owner = callback;
    }

	@Override
    public void onResult(boolean success) {
        // The token is read after the request finishes, so it reflects whatever its listener
        // stored.
        if (success) {
            String token = ConfigPrefs.getImSession(owner.chatManager.context).getToken();
            owner.chatManager.connect(token);
        }
    }
}

package com.quanelor.live;

import com.quanelor.live.chat.ChatManager;

class PendingStartCallback implements ChatManager.ResultCallback {
    final VshowApp app;

    PendingStartCallback(VshowApp app) {
        this.app = app;
    }

    @Override
    public void onResult(boolean b) {
        // Only a success enters the current room again; failures are dropped.
        if (b) {
            app.playerManager.refreshRoom();
        }
    }

    @Override
    public void onFinished() {
    }
}

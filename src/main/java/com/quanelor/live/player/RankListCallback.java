/*
 * Posts what 3 after a successful rank list load, which PlayerMessageHandler turns into
 * refreshViewers; a failure posts nothing.
 */
package com.quanelor.live.player;

import com.quanelor.live.chat.LiveDataManager;

class RankListCallback implements LiveDataManager.Callback {

    final PlayerActivity activity;

    RankListCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            activity.dialogHandler.sendEmptyMessage(3);
        }
    }
}

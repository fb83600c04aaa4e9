package com.quanelor.live.player;

import com.quanelor.live.mine.listener.BooleanListener;

class FollowStateCallback implements BooleanListener {
    final PlayerActivity activity;
    FollowStateCallback(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onChanged(boolean loggedIn) {
        // Only a login checks the follow state again; a logout does nothing here.
        if (loggedIn) {
            activity.playerDataManager.checkAttention(activity.roomId, new FollowStateResultCallback(this));
        }
    }
}

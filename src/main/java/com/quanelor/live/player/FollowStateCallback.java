package com.quanelor.live.player;

import com.quanelor.live.mine.listener.BooleanListener;

class FollowStateCallback implements BooleanListener {
    final PlayerActivity activity;
    FollowStateCallback(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onChanged(boolean follow) {
        // Only a change to followed joins the room; unfollowing does nothing here.
        if (follow) {
            activity.playerDataManager.checkAttention(activity.roomId, new FollowStateResultCallback(this));
        }
    }
}

package com.quanelor.live.player;

import com.quanelor.live.chat.LiveDataManager;

class GiftListCallback implements LiveDataManager.Callback {
    final PlayerActivity activity;
    GiftListCallback(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean success) {
        // Only success posts what=4; a failed gift list fetch posts nothing.
        if (success) {
            activity.dialogHandler.sendEmptyMessage(4);
        }
    }
}

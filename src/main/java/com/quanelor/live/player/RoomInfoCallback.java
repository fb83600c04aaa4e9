/*
 * On success, reads the room into currentArtist and posts what 1 only if it is non-null. On
 * failure it posts what 2, which PlayerMessageHandler answers by fetching again until the third
 * failure.
 */
package com.quanelor.live.player;

import com.quanelor.live.chat.LiveDataManager;

class RoomInfoCallback implements LiveDataManager.Callback {

    final PlayerActivity activity;

    RoomInfoCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            activity.currentArtist = activity.playerDataManager.getRoomInfo(activity.roomId);
            if (activity.currentArtist != null) {
                activity.dialogHandler.sendEmptyMessage(1);
            }
        } else {
            activity.dialogHandler.sendEmptyMessage(2);
        }
    }
}

/*
 * Finishes opening a room from a push notification once the fetch of its room info returns. On
 * success it reads the stored RoomInfo for the id and starts PlayerActivity with the cover, title,
 * host name, level and room id as extras. If no RoomInfo is found for the id, nothing opens. On
 * failure it starts VshowActivity instead.
 */
package com.quanelor.live;

import android.content.Context;
import android.content.Intent;

import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.player.PlayerActivity;
import com.quanelor.live.player.model.RoomInfo;

class RoomOpenCallback implements LiveDataManager.Callback {
    final NotificationClickHandler clickHandler;
    final int roomId;
    final Context context;
    RoomOpenCallback(NotificationClickHandler clickHandler, int roomId, Context context) {
        this.clickHandler = clickHandler;
        this.roomId = roomId;
        this.context = context;
    }
    @Override
    public void onResult(boolean b) {
        if (b) {
            RoomInfo room = this.clickHandler.app.playerManager.getRoomInfo(this.roomId);
            if (room != null) {
                Intent intent = new Intent(this.context, PlayerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity, and
                // starting an activity from such a context requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("coverImagePath", room.getCoverUrl());
                intent.putExtra("playRoomTitle", room.getRoomName());
                intent.putExtra("playActorName", room.getNickName());
                intent.putExtra("playActorLevel", room.getShowerLevel());
                intent.putExtra("playRoomId", room.getRoomId());
                context.startActivity(intent);
            }
        } else {
            Intent intent2 = new Intent();
            intent2.setClass(this.clickHandler.app.getApplicationContext(), VshowActivity.class);
            // The fallback starts from the application, which is not an activity, so the new-task
            // flag is required here too.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.clickHandler.app.startActivity(intent2);
        }
    }
}

/*
 * Handles custom actions of tapped Umeng push notifications. When the custom field equals
 * VshowApp.goRoomKey and the extras hold a roomId, it asks the player manager for that room's
 * info. A RoomOpenCallback then opens the room or the main screen.
 */
package com.quanelor.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class NotificationClickHandler extends UmengNotificationClickHandler {
    final VshowApp app;
    RoomOpenCallback openCallback;
    NotificationClickHandler(VshowApp app) {
        this.app = app;
    }
    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        Log.d("msg.custom", uMessage.custom);
        String roomId = null;
        if (TextUtils.equals(uMessage.custom, VshowApp.goRoomKey)) {
            // Any other custom value leaves roomId null, and then nothing is fetched.
            roomId = uMessage.extra.get("roomId");
        }
        if (roomId != null) {
            // Integer.valueOf throws NumberFormatException when roomId is not a decimal integer,
            // for example "12a".
            int roomId1 = Integer.valueOf(roomId);
            // fetchRoomInfo holds the callback weakly: the field keeps it until the answer.
            openCallback = new RoomOpenCallback(this, roomId1, context);
            app.playerManager.fetchRoomInfo(roomId1, openCallback);
        }
    }
}

/*
 * Forwards online viewer count changes to PlayerActivity's dialogHandler as code 9.
 */
package com.quanelor.live.player;

import android.os.Message;
import android.util.Log;

import com.quanelor.live.chat.ChatManager;

class ViewerNumListener implements ChatManager.OnlineCountListener {
    final PlayerActivity activity;

    ViewerNumListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onCountChanged(int counts) {
        Log.d("viewNumber", " mImDataManager.setViewerNumListener,ViewerNumReceived");
        Message msg = new Message();
        msg.what = 9;
        // The int count is boxed as an Integer, so the handler has to read obj as an Integer, not
        // a Long.
        msg.obj = counts;
        activity.dialogHandler.sendMessage(msg);
    }
}

/*
 * Routes incoming ChatManager messages to PlayerActivity's messageHandler by object name.
 * "RC:TxtMsg" is sent as code 0 and "RC:CmdNtf" as code 1; every other type is dropped. Going
 * through the Handler means the messages are handled on that handler's Looper thread, not on the
 * caller's thread.
 */
package com.quanelor.live.player;

import com.quanelor.live.chat.ChatManager;

import io.rong.imlib.model.Message;

class ImMessageListener implements ChatManager.MessageListener {
    final PlayerActivity activity;

    ImMessageListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onMessage(Message message) {
        if (message.getObjectName().equals("RC:TxtMsg")) {
            android.os.Message msg = new android.os.Message();
            msg.what = 0;
            msg.obj = message;
            activity.messageHandler.sendMessage(msg);
        } else if (message.getObjectName().equals("RC:CmdNtf")) {
            android.os.Message msg2 = new android.os.Message();
            msg2.what = 1;
            msg2.obj = message;
            activity.messageHandler.sendMessage(msg2);
        }
    }
}

/*
 * Turns ChatManager send results for one TextMessage into handler messages for the gift panel. A
 * successful result posts code 2 with the message, which PlayerHandler adds to the chat or passes
 * to its callback. A failed result posts nothing. onFinished always posts code 3, which
 * PlayerHandler shows as the send-forbidden toast.
 */
package com.quanelor.live.player;

import android.os.Message;

import com.quanelor.live.chat.ChatManager;

import io.rong.message.TextMessage;

class SendMessageCallback implements ChatManager.ResultCallback {
    final ChatGiftPanel owner;
    final TextMessage message;

    SendMessageCallback(ChatGiftPanel panel, TextMessage message) {
        this.owner = panel;
        this.message = message;
    }

    @Override
    public void onFinished() {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = message;
        owner.messageHandler.sendMessage(msg);
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = message;
            owner.messageHandler.sendMessage(msg);
        }
    }
}

/*
 * Handler for the gift panel that turns coded messages into UI updates: balance text, sent chat
 * messages, toasts and the gift balance dialog. Code 1 comes from BalanceChangeListener, and codes
 * 2 and 3 come from SendMessageCallback. Codes without a case are ignored. Each case expects a
 * specific type in obj or in the data bundle, so senders must match it.
 */
package com.quanelor.live.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quanelor.live.R;
import com.quanelor.live.player.model.ChatMessage;

import io.rong.message.TextMessage;

class PlayerHandler extends Handler {
    final ChatGiftPanel owner;

    PlayerHandler(ChatGiftPanel panel) {
        this.owner = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        String format;
        int num;
        String name;
        switch (msg.what) {
            case 1:
                // obj must be a Long, which is why BalanceChangeListener widens the int first.
                long balance = (Long) msg.obj;
                format = String.format(owner.activity.getString(R.string.chat_give_gift_balance),
                        balance);
                owner.giftBalanceText.setText(format);
                Log.d("balancechange", "MSG_BALANCE_CHANGED");
                break;
            case 2:
                TextMessage message;
                // Without a registered callback the sent message is queued into the chat list
                if (owner.callbackRef == null || owner.callbackRef.get() == null) {
                    owner.playerManager.getMessages().addLast(new ChatMessage(owner.activity, (TextMessage) msg.obj));
                } else {
                    // With a live callback, the message goes to that callback instead, and nothing
                    // is added to the message list here.
                    message = (TextMessage) msg.obj;
                    ((ChatGiftPanel.MessageCallback) owner.callbackRef.get()).onMessageSent(message);
                }
                break;
            case 3:
                // Code 3 is posted by SendMessageCallback.onFinished.
                Toast.makeText(owner.activity, R.string.player_send_msg_forbid_toast, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(owner.activity, R.string.player_send_gift_success, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(owner.activity, R.string.player_send_gift_failed, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                // Code 6 carries its values in the data bundle, not in obj: giftNum as an int and
                // giftName as a String.
                Bundle bundle = msg.getData();
                num = bundle.getInt("giftNum");
                name = bundle.getString("giftName");
                owner.showGiftBalanceDialog(num, name);
                break;
        }
    }
}

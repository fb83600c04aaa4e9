/*
 * Appends chat entries to the activity's message list and tells the chat fragment about each
 * change. Before each add the list is held at 100 entries by dropping the oldest. what 0 carries a
 * received IM text message, what 1 a received command notification, and what 2 a text message the
 * user sent. The fragment is called only when its reference and the target are both non-null, so
 * without a fragment the list still grows.
 */
package com.quanelor.live.player;

import android.os.Handler;
import android.os.Message;

import com.quanelor.live.player.model.ChatMessage;

import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

import java.util.LinkedList;

class ChatMessageHandler extends Handler {

    final PlayerActivity activity;

    ChatMessageHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The list is fetched from the data manager on every message, so this handler keeps no
        // reference of its own between messages.
        LinkedList<ChatMessage> mMessageData = activity.playerDataManager.getMessages();
        switch (msg.what) {
            case 0:
                io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
                // At the cap of 100 the oldest entry goes first and the fragment gets
                // onChatCount(0); for example, size 100 drops to 99, the add brings it back to
                // 100, and pos is 99.
                if (mMessageData.size() == 100) {
                    mMessageData.removeFirst();
                    if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatCount(0);
                }
                String fromId = message.getSenderUserId();
                TextMessage textMessage = (TextMessage) message.getContent();
                mMessageData.addLast(new ChatMessage(activity, textMessage));
                // The new entry is always last, so its index is the size minus one.
                int pos = mMessageData.size() - 1;
                if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatStatus(pos);
                if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatAlert(pos);
                break;

            //公告消息和礼物
            case 1:
                io.rong.imlib.model.Message giftMessage = (io.rong.imlib.model.Message) msg.obj;
                String giftSendUserId = giftMessage.getSenderUserId();
                CommandNotificationMessage giftMsg = (CommandNotificationMessage) giftMessage.getContent();
                String giftChatName = giftMsg.getName();
                // Only gift and joinChat notifications are shown; any other name is dropped
                // without touching the list.
                if ("gift".equals(giftChatName) || "joinChat".equals(giftChatName)) {
                    if (mMessageData.size() == 100) {
                        mMessageData.removeFirst();
                        if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatCount(0);
                    }
                    // A gift also starts a gift animation from the count, image, icon and name
                    // read back from the new entry; a joinChat entry is built from the
                    // notification's data alone.
                    if ("gift".equals(giftChatName)) {
                        ChatMessage giftChatMessage = new ChatMessage(activity,giftSendUserId,
                                activity.mainColorSpan,
                                activity.actorName,
                                activity.giftBlueColorSpan,
                                giftMsg);
                        mMessageData.addLast(giftChatMessage);
                        activity.giftAnimContainer.addGiftAnim(giftChatMessage.getGiftNum(),giftChatMessage.getGiftUrl(),giftChatMessage.getUserIcon(),giftChatMessage.getNickName());
                    } else {
                        ChatMessage giftChatMessage = new ChatMessage(activity,giftMsg.getData());
                        mMessageData.addLast(giftChatMessage);
                    }
                    int giftPos = mMessageData.size() - 1;
                    if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatStatus(giftPos);
                    if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatAlert(giftPos);
                }
                break;

            case 2:
                TextMessage sentTextMessage = (TextMessage) msg.obj;
                if (mMessageData.size() == 100) {
                    mMessageData.removeFirst();
                    if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatCount(0);
                }
                mMessageData.addLast(new ChatMessage(activity,sentTextMessage));
                int sentMsgPos = mMessageData.size() - 1;
                if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatStatus(sentMsgPos);
                if(activity.chatFragmentRef != null && activity.chatFragmentRef.get() != null) activity.chatFragmentRef.get().onChatAlert(sentMsgPos);
                // Only messages the user sent raise the shared chatDuration counter.
                PlayerActivity.chatDuration += 1;
                break;
        }
    }
}

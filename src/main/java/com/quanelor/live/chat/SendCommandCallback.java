/*
 * Completes sending a command notification to a chat room, reporting true on success. Every error
 * code resends the same message on this callback until the inherited sendRetries reaches 3, after
 * which the next error reports false. The caller is held weakly and skipped once collected.
 */
package com.quanelor.live.chat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandNotificationMessage;

import java.lang.ref.WeakReference;

 class SendCommandCallback extends ChatManager.ChatSendCallback {

	final  ChatManager owner;
    final WeakReference callbackRef;
    final CommandNotificationMessage message;
    final String targetId;

     SendCommandCallback(ChatManager manager,WeakReference callback, String targetIdStr, CommandNotificationMessage msg){
        // Binds this to the manager because the send-callback base is an inner class of
        // ChatManager.
        manager.super();
        this.owner = manager;
        this.callbackRef = callback;
        this.targetId = targetIdStr;
        this.message = msg;
     }

    public void onSent(Integer messageId) {
        if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onResult(true);
    }

    @Override
    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
        if(sendRetries<3) {
            sendRetries++;
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, targetId, message, null, null, this, null);
        } else {
            if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onResult(false);
        }
    }

	@Override
	public void onSuccess(Object messageId) {
		// Forwards to onSent, which reports success without using the id.
		onSent((Integer)messageId);
	}
}

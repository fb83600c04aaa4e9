/*
 * Completes sending a text message to any conversation type, reporting true on success. The
 * FORBIDDEN_IN_CHATROOM error goes straight to the caller's onFinished without a retry. Other
 * errors resend on this same callback up to three times before reporting false. Type, target and
 * message are kept so each retry repeats the original send.
 */
package com.quanelor.live.chat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;

 class SendTextCallback extends ChatManager.ChatSendCallback {

	final  ChatManager owner;
    final WeakReference callbackRef;
    final Conversation.ConversationType type;
    final String targetId;
    final TextMessage message;

     SendTextCallback(ChatManager manager, WeakReference callback, Conversation.ConversationType conversationType, String targetIdStr, TextMessage msg){
        manager.super();
        this.owner = manager;
        this.callbackRef = callback;
        this.type = conversationType;
        this.targetId = targetIdStr;
        this.message = msg;
     }

    public void onSent(Integer messageId) {
        if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onResult(true);
    }

    @Override
    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
        if(errorCode.getValue()==RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM.getValue()) {// error 23408 is reported through onFinished instead of being retried
            if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onFinished();
        } else if(sendRetries<3) {
            sendRetries++;
            // Uses the stored conversation type, so a private or group send is retried to the same
            // kind of conversation.
            RongIMClient.getInstance().sendMessage(type, targetId, message, null, null, this, null);
        } else {
            if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onResult(false);
        }
    }

	@Override
	public void onSuccess(Object messageId) {
		onSent((Integer)messageId);
	}
}

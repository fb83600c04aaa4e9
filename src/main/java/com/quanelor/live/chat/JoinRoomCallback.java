/*
 * Completes a chat room join by reporting true on success. On error it issues the same join again
 * with itself as callback, up to three more times, then reports false. Counting uses the retries
 * field inherited from ChatManager.ChatOperationCallback. The result callback is held strongly
 * here.
 */
package com.quanelor.live.chat;

import io.rong.imlib.RongIMClient;

 class JoinRoomCallback extends ChatManager.ChatOperationCallback {

	final  ChatManager owner;
     final ChatManager.ResultCallback callback;
     final String roomId;

     JoinRoomCallback(ChatManager manager,ChatManager.ResultCallback resultCallback,String roomIdStr){
        // The base is an inner class of ChatManager, so it must be bound to a manager instance
        // this way.
        manager.super();
        this.owner = manager;
        this.callback = resultCallback;
        this.roomId = roomIdStr;
     }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        // Reusing this object keeps the count across attempts, so there are at most four joins in
        // total: the first one plus three retries.
        if(retries<3) {
            retries++;
            RongIMClient.getInstance().joinChatRoom(roomId, -1, this);
        } else {
            callback.onResult(false);
        }
    }

	@Override
	public void onSuccess() {
		callback.onResult(true);
		
	}
}

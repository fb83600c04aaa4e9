/*
 * Completes leaving a chat room. On error it issues the same quit again on this object, so the
 * inherited retries count carries over, allowing at most three retries before reporting false.
 * Results reach the caller only while its weak reference resolves, so a collected caller is
 * skipped.
 */
package com.quanelor.live.chat;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

 class QuitRoomCallback extends ChatManager.ChatOperationCallback {

	final  ChatManager owner;
    final WeakReference callbackRef;
    final String roomId;

     QuitRoomCallback(ChatManager manager,WeakReference callback,String roomid){
        manager.super();
        this.owner = manager;
        this.callbackRef = callback;
        this.roomId = roomid;
     }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        // After three retries the fourth error ends the attempts, so four quit calls at most.
        if(retries<3) {
            retries++;
            RongIMClient.getInstance().quitChatRoom(roomId, this);
        } else {
            if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onResult(false);
        }
    }

	@Override
	public void onSuccess() {
		if(callbackRef!=null && callbackRef.get()!=null) ((ChatManager.ResultCallback)callbackRef.get()).onResult(true);
		
	}
}

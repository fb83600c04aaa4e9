/*
 * Watches the IM connection status and reacts only to being kicked offline by another client. In
 * that case it logs the user out and queues a toast task on the main thread. Disconnects and
 * server errors cause nothing here.
 */
package com.quanelor.live.chat;

import android.os.Handler;
import android.os.Looper;

import com.quanelor.live.mine.data.LoginManager;

import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

 class KickOfflineListener implements ConnectionStatusListener {

    final ChatManager owner;

     KickOfflineListener(ChatManager manager) {
        this.owner = manager;
    }

	@Override
    public void onChanged(ConnectionStatus connectionStatus) {
        if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            // Logout runs on whichever thread delivered the status, before the toast is queued.
            LoginManager.getInstance(owner.context).logout();
            // Posting to the main looper puts the toast on the UI thread whichever thread called
            // onChanged.
            new Handler(Looper.getMainLooper()).post(new KickToastTask(owner.context));
        } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
        } else if (connectionStatus == ConnectionStatus.SERVER_INVALID) {
        }
    }
}

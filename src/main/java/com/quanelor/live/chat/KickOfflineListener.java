package com.quanelor.live.chat;

import android.os.Looper;
import android.widget.Toast;

import com.quanelor.live.R;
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
            LoginManager.getInstance(owner.context).logout();
            Looper.prepare();
            Toast.makeText(
                    owner.context,
                    owner.context.getApplicationContext().getString(
                            R.string.kick_login_failed), Toast.LENGTH_SHORT).show();
            Looper.loop();
        } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
        } else if (connectionStatus == ConnectionStatus.SERVER_INVALID) {
        }
    }
}

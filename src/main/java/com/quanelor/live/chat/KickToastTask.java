package com.quanelor.live.chat;

import android.content.Context;
import android.widget.Toast;

import com.quanelor.live.R;

/**
 * Shows the kicked-offline toast; posted to the main looper by KickOfflineListener.
 */
class KickToastTask implements Runnable {

    final Context context;

    KickToastTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(
                context,
                context.getApplicationContext().getString(
                        R.string.kick_login_failed), Toast.LENGTH_SHORT).show();
    }
}

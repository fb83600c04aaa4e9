/*
 * Handles a tap on a room's follow button. A user who is not logged in or not enabled is sent to
 * login. Otherwise an unfollowed room gets a follow request at once, while a followed room first
 * asks for confirmation in a dialog whose buttons are ConfirmCancelListener and
 * CancelDialogListener. The holder's shared requesting flag blocks a second request until a result
 * callback clears it.
 */
package com.quanelor.live.player;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;

class AttentionClickListener implements View.OnClickListener {

    final PlayerActivity.AttentionHolder host;

    AttentionClickListener(PlayerActivity.AttentionHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        RoomUser user = LoginManager.getInstance(host.activity).getMineData();
        if(user != null && user.isEnabled()){
            if (!host.attentioned) {
                // Skips the tap while a request is still in flight.
                if (!host.requesting) {
                    host.requesting = true;
                    // In this branch attentioned is false, so !attentioned asks to follow.
                    host.activity.playerDataManager.setSubscription(host.activity,host.activity.roomId,
                            !host.attentioned, host.subscribeResultCallback);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
                builder.setMessage(host.activity.getResources().getString(R.string.subscribe_cancel_dialog_message))
                        .setCancelable(false)
                        .setPositiveButton(host.activity.getResources().getString(R.string.subscribe_cancel_dialog_positbtn),
                                new ConfirmCancelListener(AttentionClickListener.this))
                        .setNegativeButton(host.activity.getResources().getString(R.string.subscribe_dialog_negativebtn),
                                new CancelDialogListener(AttentionClickListener.this));
                builder.show();
            }
        }else {
            ActivityLauncher.requireLogin(host.activity);
        }
    }
}

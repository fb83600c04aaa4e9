/*
 * Positive button of the unfollow dialog. Unless a request is already in flight, it sets
 * requesting and asks to unfollow, since attentioned is true here; SubscribeSuccessCallback clears
 * the flag.
 */
package com.quanelor.live.player;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final AttentionClickListener parent;

    ConfirmCancelListener(AttentionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!parent.host.requesting) {
            parent.host.requesting = true;
            parent.host.activity.playerDataManager.setSubscription(parent.host.activity,
                    parent.host.activity.roomId, !parent.host.attentioned,
                    parent.host.subscribeSuccessCallback);
        }
    }
}

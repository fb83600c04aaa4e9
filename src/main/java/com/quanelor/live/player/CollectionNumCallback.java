/*
 * Posts the collection count as what 5 with the number boxed in obj; PlayerMessageHandler passes
 * what 5 to the follow holder's setAttentionCount.
 */
package com.quanelor.live.player;

import android.os.Message;

import com.quanelor.live.player.model.PlayerDataManager;

class CollectionNumCallback implements PlayerDataManager.CollectionCallback {

    final PlayerActivity activity;

    CollectionNumCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCollectionNum(int num) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = num;
        activity.dialogHandler.sendMessage(msg);
    }
}

/*
 * Passes the power type from the data manager straight to the player controller's setPowerType.
 */
package com.quanelor.live.player;

import com.quanelor.live.player.model.PlayerDataManager;

class PowerTypeCallback implements PlayerDataManager.TypeCallback {

    final PlayerActivity activity;

    PowerTypeCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onType(int type) {
        activity.playerController.setPowerType(type);
    }
}

/*
 * Supplies ViewerFragment's two lists from PlayerActivity's data manager: the hot list is today's
 * ranks and the normal list is the total ranks, returned as the manager gives them.
 */
package com.quanelor.live.player;

import java.util.ArrayList;

class RankListProvider implements ViewerFragment.ViewerListProvider {
    final PlayerActivity activity;

    RankListProvider(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public ArrayList getHotList() {
        return activity.playerDataManager.getTodayRanks();
    }

    @Override
    public ArrayList getNormalList() {
        return activity.playerDataManager.getTotalRanks();
    }
}

package com.quanelor.live.player;

import java.util.ArrayList;

class ChatListProvider implements ViewerFragment.ViewerListProvider {
    final PlayerActivity activity;

    ChatListProvider(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    /**
     * The hot list is today's ranks, and the normal list is the total ranks.
     */
    @Override
    public ArrayList getHotList() {
        return activity.playerDataManager.getTodayRanks();
    }

    @Override
    public ArrayList getNormalList() {
        return activity.playerDataManager.getTotalRanks();
    }
}

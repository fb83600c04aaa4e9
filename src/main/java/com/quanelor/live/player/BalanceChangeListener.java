/*
 * Forwards a balance update from CountListener to the gift panel's handler as message code 1.
 */
package com.quanelor.live.player;

import android.os.Message;

import com.quanelor.live.mine.listener.CountListener;

class BalanceChangeListener implements CountListener {
    final ChatGiftPanel owner;

    BalanceChangeListener(ChatGiftPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onCount(int balance) {
        Message msg = new Message();
        msg.what = 1;
        // Widened to long so it boxes as Long, which PlayerHandler casts obj to; an Integer would
        // fail that cast.
        msg.obj = (long) balance;
        owner.messageHandler.sendMessage(msg);
    }
}

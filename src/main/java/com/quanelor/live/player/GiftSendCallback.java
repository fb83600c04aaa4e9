/*
 * Handles the result of a gift send and turns it into messages for the panel's handler: 4 after a
 * successful send, 6 when the balance is not enough, and 5 when the send failed. On success it
 * also stores the new balance in the login data and passes it to userBalanceManager. It then
 * reports the gift click with the gift id, the sender's vsId, the shower's vsId and the count.
 */
package com.quanelor.live.player;

import android.os.Bundle;
import android.os.Message;

import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.player.gift.GiftItem;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.player.model.RoomInfo;

class GiftSendCallback implements PlayerDataManager.ResultCallback {

    final ChatGiftPanel player;
    final long startTime;
    final int offset;
    final GiftItem gift;
    final RoomUser user;
    final RoomInfo room;
    final int count;

    GiftSendCallback(ChatGiftPanel player, long startTime, int offset, GiftItem gift, RoomUser user, RoomInfo room, int count) {
        this.player = player;
        this.startTime = startTime;
        this.offset = offset;
        this.gift = gift;
        this.user = user;
        this.room = room;
        this.count = count;
    }

    @Override
    public void onResult(boolean ok, boolean enough) {
        // enough is read only when ok is true.
        if (ok) {
            if (enough) {
                // The new balance is startTime minus offset: 1000 - 300 = 700. The same value
                // goes to the balance as an int, so anything beyond the int range wraps.
                long time = startTime - offset;
                LoginManager.getInstance(player.activity).getMineData().setBalance(time);
                player.userBalanceManager.onCount((int) time);
                player.messageHandler.sendEmptyMessage(4);
                player.reportGiftClick(gift.getId(), user.getVsId(), room.getShowerInfo().getVsId(),count);
            } else {
                // The short-balance message carries the count and gift name in a Bundle under the
                // keys giftNum and giftName.
                Message msg = new Message();
                msg.what = 6;
                Bundle bundle = new Bundle();
                bundle.putInt("giftNum", count);
                bundle.putString("giftName", gift.getName());
                msg.setData(bundle);
                player.messageHandler.sendMessage(msg);
            }
        } else {
            player.messageHandler.sendEmptyMessage(5);
        }
    }
}

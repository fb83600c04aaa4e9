/*
 * Updates RechargeFragment's balance label with the count pushed by MineNotifier, formatted with
 * the recharge_balance_des string.
 */
package com.quanelor.live.mine;

import com.quanelor.live.R;
import com.quanelor.live.mine.listener.CountListener;

class BalanceListener implements CountListener {
    final RechargeFragment owner;

    BalanceListener(RechargeFragment rechargeFragment) {
        this.owner = rechargeFragment;
    }

    @Override
    public void onCount(int count) {
        // Any exception from formatting or setting the text is dropped, and the label keeps its
        // old value.
        try {
            owner.balanceText.setText(String.format(owner.getString(R.string.recharge_balance_des), count));
        } catch (Exception e) {

        }
    }
}

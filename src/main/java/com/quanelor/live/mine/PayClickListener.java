/*
 * Recharge button handler. It checks, in order, network availability, a usable coin choice and a
 * chosen pay way. Only then does it pass the coins and pay way to the host's
 * RechargeCallback.onPay.
 */
package com.quanelor.live.mine;

import android.view.View;
import android.widget.Toast;

import com.quanelor.live.R;

class PayClickListener implements View.OnClickListener {
    final RechargeFragment owner;

    PayClickListener(RechargeFragment rechargeFragment) {
        this.owner = rechargeFragment;
    }

    @Override
    public void onClick(View v) {
        if (!com.quanelor.live.common.CommonUtils.isNetworkAvailable(owner.getContext())) {
            Toast.makeText(owner.getContext(), R.string.recharge_pay_notify_no_network, Toast.LENGTH_SHORT).show();
            return;
        } else if (owner.selectedCoin == null || (owner.selectedCoin == owner.customCoinOption && owner.customCoinOption.coins == 0)) {
            Toast.makeText(owner.getContext(), R.string.recharge_pay_notify_select_coins, Toast.LENGTH_SHORT).show();
            return;
        }
        // A payWay of 0 is the unset value. The fragment sets it to 2 in onViewCreated and to 1 or
        // 2 on pay-way clicks.
        if (owner.payWay == 0) {
            Toast.makeText(owner.getContext(), R.string.recharge_pay_notify_select_way, Toast.LENGTH_SHORT).show();
        } else {
            owner.callback.onPay(owner.selectedCoin.coins, owner.payWay);
        }
    }
}

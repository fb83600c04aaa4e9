/*
 * Closes the dialog it was built with and then asks the panel to open recharge, so the dialog does
 * not stay on screen.
 */
package com.quanelor.live.player;

import android.app.AlertDialog;
import android.view.View;

class DismissAndRechargeListener implements View.OnClickListener {
    final ChatGiftPanel player;
    final AlertDialog dialog;


    DismissAndRechargeListener(ChatGiftPanel player, AlertDialog dialog) {
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        player.openRecharge();
    }
}

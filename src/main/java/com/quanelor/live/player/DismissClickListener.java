/*
 * Closes the dialog it was built with on each click and does nothing else.
 */
package com.quanelor.live.player;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ChatGiftPanel player;
    final AlertDialog dialog;

    DismissClickListener(ChatGiftPanel player, AlertDialog dialog) {
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

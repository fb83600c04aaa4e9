package com.quanelor.live;

import android.support.v7.app.AlertDialog;
import android.view.View;

class ForceUpdateConfirmClickListener implements View.OnClickListener {
    final VshowActivity activity;
    final AlertDialog dialog;
    final String param1;
    final String param2;

    ForceUpdateConfirmClickListener(VshowActivity activity, AlertDialog dialog, String param1, String param2) {
        this.activity = activity;
        this.dialog = dialog;
        this.param1 = param1;
        this.param2 = param2;
    }
    @Override
    public void onClick(View v) {
        // Same steps as DialogActionClickListener: dismiss, then pass both strings to
        // updateByMarket in the same order.
        dialog.dismiss();
        this.activity.updateByMarket(param1, param2);
    }
}

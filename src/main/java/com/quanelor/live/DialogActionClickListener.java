package com.quanelor.live;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogActionClickListener implements View.OnClickListener {
    final VshowActivity activity;
    final AlertDialog dialog;
    final String param1;
    final String param2;

    DialogActionClickListener(VshowActivity activity, AlertDialog dialog, String param1, String param2) {
        this.activity = activity;
        this.dialog = dialog;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, then both stored strings go to updateByMarket unchanged
        // and in order.
        dialog.dismiss();
        this.activity.updateByMarket(param1, param2);
    }
}

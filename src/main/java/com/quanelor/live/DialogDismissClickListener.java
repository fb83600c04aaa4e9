/*
 * Click listener that only dismisses the AlertDialog it was built with; the activity behind the
 * dialog stays open.
 */
package com.quanelor.live;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final VshowActivity activity;
    final AlertDialog dialog;

    DialogDismissClickListener(VshowActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

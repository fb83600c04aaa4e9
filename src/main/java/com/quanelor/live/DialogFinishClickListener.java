/*
 * Click listener that dismisses its AlertDialog and then finishes the activity, so one tap closes
 * both the dialog and the screen behind it.
 */
package com.quanelor.live;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogFinishClickListener implements View.OnClickListener {
    final VshowActivity activity;
    final AlertDialog dialog;
    DialogFinishClickListener(VshowActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        this.activity.finish();
    }
}

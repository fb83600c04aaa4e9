/*
 * Turns recharge result codes into UI. Message 1 closes the spinner, refreshes the balance,
 * reports the amount, toasts success and sets the new system message mark. Message 2 closes the
 * spinner, toasts the error and reports ERROR, and other codes are ignored.
 */
package com.quanelor.live.mine;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quanelor.live.R;
import com.quanelor.live.mine.data.LoginManager;

class RechargeHandler extends Handler {
    final RechargeActivity activity;

    RechargeHandler(RechargeActivity activity) {
        // Bound to the looper of the thread that constructs it, which is the thread the activity's
        // field initialiser runs on.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                LoginManager.refreshBalance(this.activity);
                this.activity.reportPurchaseMoney();
                Toast.makeText(this.activity, R.string.recharge_success_notify, Toast.LENGTH_SHORT).show();
                LoginManager.newSysMsgMark = 1;
                return;
            case 2:
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                Toast.makeText(this.activity, R.string.recharge_status_error_notify, Toast.LENGTH_SHORT).show();
                this.activity.reportPurchase("ERROR", null);
                return;
            default:
                return;
        }
    }
}

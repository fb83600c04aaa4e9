/*
 * Runs a top-up. The hosted fragment calls onPay, which asks the server for a charge and shows a
 * blocking spinner. CreateOrderCallback then starts the payment flow, its result returns through
 * onActivityResult, and a success triggers a pay-status query and a balance refresh. The result
 * handler and the analytics reports share the amount, channel, user id and order number set along
 * the way.
 */
package com.quanelor.live.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.api.ApiClient;
import com.quanelor.live.common.BaseFragmentActivity;
import com.quanelor.live.mine.data.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseFragmentActivity
        implements RechargeFragment.RechargeCallback {
    private int amount;
    private String paymentChannel;
    /**
     * Package-visible, like orderNo and resultHandler, so the callback and handler classes can
     * dismiss the dialog and read the order.
     */
    ProgressDialog progressDialog;
    String orderNo;
    Handler resultHandler = new RechargeHandler(this);
    private int userId;
    private LoginManager walletManager;

    /**
     * Logs one purchase_click event with the channel, user id, amount, status and message; the
     * message may be null.
     */
    void reportPurchase(String payStatus, String message) {
        HashMap<String, String> args = new HashMap();
        args.put("type", this.paymentChannel);
        args.put("uid", String.valueOf(this.userId));
        args.put("money", String.valueOf(this.amount));
        args.put("status", payStatus);
        args.put("msg", message);
        MobclickAgent.onEvent(this, "purchase_click", args);
    }

    /**
     * Counts the amount as the value of a purchase_money event, and is skipped when no channel was
     * ever chosen.
     */
    final void reportPurchaseMoney() {
        if (this.paymentChannel != null) {
            Map args = new HashMap();
            args.put("type", this.paymentChannel);
            args.put("uid", String.valueOf(this.userId));
            MobclickAgent.onEventValue(this, "purchase_money", args, this.amount);
        }
    }

    private void refreshBalance() {
        LoginManager.getInstance(this);
        LoginManager.refreshBalance(this);
    }

    @Override
    public void onPay(int amount, int channelIndex) {
        this.amount = amount;
        if (channelIndex == 2) {
            this.paymentChannel = "wx";
        } else if (channelIndex == 1) {
            this.paymentChannel = "alipay";
        }
        JSONObject params = new JSONObject();
        try {
            // The user id is read here, so this is the id later events report; every parameter is
            // sent as a string.
            this.userId = LoginManager.getInstance(this).getMineData().getVsId();
            params.put("vsId", Integer.toString(this.userId));
            params.put("amount", Integer.toString(amount));
            params.put("currency", "cny");
            params.put("channel", this.paymentChannel);
            ApiClient.getInstance().getPingppCharge(params.toString(), new CreateOrderCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            reportPurchase("parsejsonfailed", e.toString());
            Toast.makeText(this, R.string.recharge_status_error_notify, Toast.LENGTH_SHORT).show();
            return;
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getResources().getString(R.string.recharge_waiting_dialog_content));
        this.progressDialog.setIndeterminate(false);
        // Not cancelable, so it stays up until other code dismisses it, such as the result handler
        // or onActivityResult.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected boolean shouldShowRefresh(com.quanelor.live.chat.LiveDataManager.Callback callback) {
        return false;
    }

    @Override
    protected Fragment createDataFragment() {
        return RechargeFragment.newInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel is reported whatever the request code.
        if (resultCode == RESULT_CANCELED) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            reportPurchase("canceled", null);
        }
        // Only an OK payment result is read; pay_result of success, invalid, or anything else
        // picks one of the paths below.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");
            if (result.equals("success")) {
                // On success the spinner stays up while the order's status is queried with the
                // stored order number, and the balance refresh starts at once.
                ApiClient.getInstance().getPayStatus(this.orderNo, new RechargeResultHandler(this));
                refreshBalance();
            } else if (result.equals("invalid")) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                Toast.makeText(this, R.string.recharge_wx_way_error_notify, Toast.LENGTH_SHORT).show();
                reportPurchase("failed", getString(R.string.recharge_wx_way_error_notify));
            } else {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                Toast.makeText(this, R.string.recharge_status_error_notify, Toast.LENGTH_SHORT).show();
                reportPurchase("failed", getString(R.string.recharge_status_error_notify));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.walletManager = LoginManager.getInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only page start and end are reported here, with no session pause or resume calls.
        MobclickAgent.onPageEnd("RechargeActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RechargeActivity");
    }
}

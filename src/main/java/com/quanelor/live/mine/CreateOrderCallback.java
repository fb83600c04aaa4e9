/*
 * Handles the reply to a charge request. A parsable reply stores its order number on the activity
 * for the later pay-status query and starts the payment flow; otherwise message 2 goes to the
 * result handler.
 */
package com.quanelor.live.mine;

import com.pingplusplus.android.Pingpp;
import com.quanelor.live.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class CreateOrderCallback implements ApiClient.ResultListener {
    final RechargeActivity activity;

    CreateOrderCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String pingpp, boolean success) {
        if (success) {
            try {
                this.activity.orderNo = new JSONObject(pingpp).getString("order_no");
                Pingpp.createPayment(this.activity, pingpp);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                this.activity.resultHandler.sendEmptyMessage(2);
                // Besides this report, the handler's message 2 logs a second one with status
                // ERROR.
                this.activity.reportPurchase("parsejsonfailed", e.toString());
                return;
            }
        }
        this.activity.resultHandler.sendEmptyMessage(2);
        this.activity.reportPurchase("connectfailed", null);
    }
}

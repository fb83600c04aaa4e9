/*
 * Reports a recharge reply to the activity's resultHandler: it sends 1 only when the call
 * succeeded and the JSON has errorCode 200, and 2 otherwise.
 */
package com.quanelor.live.mine;

import com.quanelor.live.api.ApiClient;

import org.json.JSONObject;

class RechargeResultHandler implements ApiClient.ResultListener {

    final RechargeActivity activity;

    RechargeResultHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result, boolean success) {
        // Malformed JSON or a missing or non-numeric errorCode throws here; it is caught and falls
        // through to message 2.
        try {
            if (success) {
                JSONObject jsonObject = new JSONObject(result);
                int errCode = jsonObject.getInt("errorCode");
                if (errCode == 200) {
                    activity.resultHandler.sendEmptyMessage(1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.resultHandler.sendEmptyMessage(2);
    }
}

/*
 * Handles the account info reply. On success with errorCode 200 it saves the balance in prefs and
 * then passes it to MineNotifier, which spreads it to its listeners.
 */
package com.quanelor.live.mine.data;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.mine.listener.MineNotifier;
import com.quanelor.live.prefs.UserInfoPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the balance from the account info reply, keeps it and hands it to MineNotifier.
 */
class BalanceCallback implements ApiClient.ResultListener {
    final LoginManager manager;

    BalanceCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(String resultString, boolean success) {
        // A failed request leaves the stored balance unchanged and notifies no one.
        if (!success) {
            return;
        }
        try {
            JSONObject object = new JSONObject(resultString);
            // Any other errorCode is ignored. A missing key or bad JSON throws JSONException,
            // which is only logged, so nothing is saved or sent.
            if (object.getInt("errorCode") == 200) {
                long balance = object.getLong("balanceCoin");
                UserInfoPrefs.saveBalanceCoin(manager.context, Long.valueOf(balance));
                MineNotifier.getInstance(manager.context).onCount((int) balance);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

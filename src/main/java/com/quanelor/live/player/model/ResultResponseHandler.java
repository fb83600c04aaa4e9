/*
 * Turns the errorCode of the gift-send reply into the two flags of
 * PlayerDataManager.ResultCallback, with the callback held weakly.
 */
package com.quanelor.live.player.model;

import com.quanelor.live.api.ApiClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class ResultResponseHandler implements ApiClient.ResultListener {
    final WeakReference reference;
    final PlayerDataManager manager;

    ResultResponseHandler(PlayerDataManager manager, WeakReference reference) {
        this.manager = manager;
        this.reference = reference;
    }

    @Override
    public void onResult(String result, boolean success) {
        if(success) {
            try {
                JSONObject json = new JSONObject(result);
                int errorCode = json.getInt("errorCode");
                // Only 200 and 5001 are handled here. Any other code, a missing or non-int
                // errorCode, unparsable JSON or a failed request ends below with (false, true).
                if(errorCode == 200) {
                    if(this.reference != null && this.reference.get() != null) {
                        ((PlayerDataManager.ResultCallback)this.reference.get()).onResult(true, true);
                    } else {
                        ((PlayerDataManager.ResultCallback)this.reference.get()).onResult(true, false);
                    }

                    return;
                }

                if(errorCode == 5001) {
                    if(this.reference != null && this.reference.get() != null) {
                        ((PlayerDataManager.ResultCallback)this.reference.get()).onResult(true, false);
                    }

                    // Returning after 5001 keeps the fallback below from sending a second result.
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(this.reference != null && this.reference.get() != null) {
            ((PlayerDataManager.ResultCallback)this.reference.get()).onResult(false, true);
        }

    }
}

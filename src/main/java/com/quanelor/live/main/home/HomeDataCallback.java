/*
 * Passes the result of a live-cache refresh on to the home manager's listener. The result is
 * dropped if no listener was set or the listener has already been collected.
 */
package com.quanelor.live.main.home;

import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.ResultListener;

class HomeDataCallback implements LiveDataManager.Callback {
    final HomeDataManager manager;

    HomeDataCallback(HomeDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean success) {
        if (this.manager.listener != null && this.manager.listener.get() != null) {
            ((ResultListener) this.manager.listener.get()).onRefreshResult(success);
        }
    }
}

/*
 * LiveDataManager callback that ignores the result, for calls whose outcome needs no handling.
 */
package com.quanelor.live;

import com.quanelor.live.chat.LiveDataManager;

class EmptyResultCallback implements LiveDataManager.Callback {
    final VshowApp app;
    EmptyResultCallback(VshowApp app) {
        this.app = app;
    }
    @Override
    public void onResult(boolean b) {
    }
}

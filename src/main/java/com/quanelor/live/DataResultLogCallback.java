/*
 * Receives the boolean result of a LiveDataManager request and only writes it to the debug log
 * under the tag datastr.
 */
package com.quanelor.live;

import android.util.Log;

import com.quanelor.live.chat.LiveDataManager;

class DataResultLogCallback implements LiveDataManager.Callback {
    final VshowApp app;
    DataResultLogCallback(VshowApp app) {
        this.app = app;
    }
    @Override
    public void onResult(boolean b) {
        Log.d("datastr", "initDataWithHttp,getDataRes=" + Boolean.toString(b));
    }
}

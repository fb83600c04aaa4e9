/*
 * Receives the result of a QQ or Qzone share started by the share click listeners. Every outcome
 * shows a short toast on the application context. Cancel and error are also logged under the
 * qqzone tag, and only a completed share calls reportShareEvent.
 */
package com.quanelor.live.player;

import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareCallback implements IUiListener {
    final ShareActivity activity;

    QqShareCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", Toast.LENGTH_SHORT).show();
        Log.d("qqzone", "\u5206\u4eab\u53d6\u6d88");
    }

    @Override
    public void onComplete(Object result) {
        Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
        activity.reportShareEvent();
    }

    @Override
    public void onError(UiError error) {
        // Logs both the message and the detail of the error before telling the user.
        Log.d("qqzone", error.errorMessage + "uiError.errorDetail:" + error.errorDetail);
        Toast.makeText(activity.getApplicationContext(), " \u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }
}

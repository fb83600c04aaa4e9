/*
 * Runs MineNotifier's message 0 on the handler's looper. It writes the balance into LoginManager's
 * mine data, then calls onCount on each live listener. Codes other than 0 are ignored.
 */
package com.quanelor.live.mine.listener;

import android.os.Handler;
import android.os.Message;

import com.quanelor.live.mine.data.LoginManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

class MineNotifierHandler extends Handler {
    final MineNotifier notifier;

    MineNotifierHandler(MineNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The message object must be an Integer, as MineNotifier.onCount boxes it.
                int balance = ((Integer) msg.obj).intValue();
                // Because the balance is stored first, a listener that reads the mine data during
                // onCount already sees the new value.
                LoginManager.getInstance(this.notifier.context).getMineData().setBalance(balance);
                // Notify live listeners and drop the ones already collected
                Iterator iterator = this.notifier.listeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    WeakReference<CountListener> weakReference = (WeakReference) entry.getValue();
                    if ((weakReference != null) && (weakReference.get() != null)) {
                        weakReference.get().onCount(balance);
                    } else
                        iterator.remove();
                }
                break;
        }
    }
}

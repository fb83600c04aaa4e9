/*
 * Handles FlagNotifier's message 7 by calling onFlag on each listener whose weak reference still
 * resolves and dropping entries whose listener was collected. Other codes are ignored.
 */
package com.quanelor.live.mine.listener;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

class FlagNotifierHandler extends Handler {
    final FlagNotifier notifier;

    FlagNotifierHandler(FlagNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // This code must match the one FlagNotifier.dispatch sets, or its messages are dropped
            // without effect.
            case 7:
                boolean flag = ((Boolean) msg.obj).booleanValue();
                Iterator iterator = this.notifier.listeners.entrySet().iterator();
                // Iteration follows HashMap order, so listeners receive the flag in no set order.
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    WeakReference<FlagListener> weakReference = (WeakReference) entry.getValue();
                    if ((weakReference != null) && (weakReference.get() != null)) {
                        weakReference.get().onFlag(flag);
                    } else
                        iterator.remove();
                }
                break;
        }
    }
}

/*
 * Delivers BooleanNotifier's message 0. It unboxes the Boolean and calls onChanged on each
 * listener whose weak reference still resolves, and it removes entries whose listener was
 * collected. Other message codes are ignored.
 */
package com.quanelor.live.mine.listener;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

class BooleanNotifierHandler extends Handler {
    final BooleanNotifier notifier;

    BooleanNotifierHandler(BooleanNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                boolean flag = ((Boolean) msg.obj).booleanValue();
                // Iteration follows HashMap order, so listeners are called in no set order.
                Iterator iterator = this.notifier.listeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    WeakReference<BooleanListener> weakReference = (WeakReference) entry.getValue();
                    if ((weakReference != null) && (weakReference.get() != null)) {
                        weakReference.get().onChanged(flag);
                    } else
                        iterator.remove();
                }
                break;
        }
    }
}

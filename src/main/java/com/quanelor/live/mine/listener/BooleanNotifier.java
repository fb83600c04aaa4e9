/*
 * Process-wide singleton that fans a boolean out to listeners. dispatch posts a message with what
 * 0 to BooleanNotifierHandler, which calls every listener still reachable. Listeners are held
 * through weak references keyed by hashCode.
 */
package com.quanelor.live.mine.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BooleanNotifier {
    private static BooleanNotifier instance = null;
    HashMap<Integer, WeakReference<BooleanListener>> listeners;
    private Context context;
    /**
     * The Handler binds to the looper of the thread that first creates the singleton, so listeners
     * are called on that thread.
     */
    private Handler handler = new BooleanNotifierHandler(this);

    private BooleanNotifier(Context context) {
        this.context = context;
        this.listeners = new HashMap();
    }

    public static BooleanNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (BooleanNotifier.class) {
                if (instance == null) {
                    instance = new BooleanNotifier(context);
                }
            }
        }
        return instance;
    }

    public void addListener(BooleanListener booleanListener) {
        // Two listeners with the same hashCode share a key, so the later one replaces the earlier.
        int key = booleanListener.hashCode();
        this.listeners.put(Integer.valueOf(key), new WeakReference(booleanListener));
    }

    public void dispatch(boolean flag) {
        Message message = new Message();
        message.what = 0;
        message.obj = Boolean.valueOf(flag);

        this.handler.sendMessage(message);
    }
}

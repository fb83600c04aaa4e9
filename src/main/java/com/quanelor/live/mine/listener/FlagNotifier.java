/*
 * Singleton that passes a boolean to FlagListener objects. dispatch posts a message with what 7 to
 * FlagNotifierHandler, which calls each listener still reachable on the looper of the thread that
 * built the singleton. Listeners are held weakly and keyed by hashCode.
 */
package com.quanelor.live.mine.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FlagNotifier {
    private static FlagNotifier instance = null;
    HashMap<Integer, WeakReference<FlagListener>> listeners;
    private Context context;
    private Handler handler = new FlagNotifierHandler(this);

    private FlagNotifier(Context context) {
        // It keeps the application context rather than the one passed in, so the singleton never
        // holds an activity.
        this.context = context.getApplicationContext();
        this.listeners = new HashMap();
    }

    public static FlagNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (FlagNotifier.class) {
                if (instance == null) {
                    instance = new FlagNotifier(context);
                }
            }
        }
        return instance;
    }

    public void addListener(FlagListener flagListener) {
        int key = flagListener.hashCode();
        this.listeners.put(Integer.valueOf(key), new WeakReference(flagListener));
    }

    public void dispatch(boolean flag) {
        Message msg = new Message();
        msg.what = 7;
        msg.obj = Boolean.valueOf(flag);
        this.handler.sendMessage(msg);
    }
}

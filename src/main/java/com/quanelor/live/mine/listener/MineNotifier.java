/*
 * Singleton that broadcasts a balance. onCount posts it as message 0 to MineNotifierHandler, which
 * stores it in LoginManager's mine data and then calls each CountListener still reachable.
 * Listeners are held weakly and keyed by hashCode.
 */
package com.quanelor.live.mine.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MineNotifier {
    private static MineNotifier instance = null;
    Context context;
    HashMap<Integer, WeakReference<CountListener>> listeners;
    private Handler handler = new MineNotifierHandler(this);

    private MineNotifier(Context context) {
        this.context = context;
        this.listeners = new HashMap();
    }

    public static MineNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (MineNotifier.class) {
                if (instance == null) {
                    // Only the first caller's context matters, and only its application context is
                    // kept.
                    instance = new MineNotifier(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addListener(CountListener listener) {
        // Registering the same listener again just overwrites its own entry.
        int key = listener.hashCode();
        this.listeners.put(Integer.valueOf(key), new WeakReference(listener));
    }

    public void onCount(int balance) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = Integer.valueOf(balance);
        this.handler.sendMessage(msg);
    }
}

/*
 * Stand-in for the Umeng push SDK's com.umeng.message.PushAgent: lets the app's code run; not the
 * SDK. No push server is reached. One agent per Application; the enabled state is kept in the app's
 * shared preferences ("stubs_umeng_push"), as the SDK keeps it across starts. enable(callback)
 * answers a fixed registration id on the main looper. The agent keeps the click handler it is
 * given; simulateClick(message) is the push host's part: a test or the start example calls it to
 * click a notification, and the message goes to that handler on the calling thread.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // A new Application (a new process, or a new test run) gets a new agent.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("stubs_umeng_push", Context.MODE_PRIVATE);
    }

    public void enable() {
        prefs().edit().putBoolean("enabled", true).apply();
    }

    public void enable(final IUmengRegisterCallback callback) {
        enable();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered("stand-in-device-token");
            }
        });
    }

    public void disable() {
        prefs().edit().putBoolean("enabled", false).apply();
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** The push host's part: clicks a notification carrying the message. */
    public void simulateClick(UMessage message) {
        if (clickHandler != null) {
            clickHandler.handleMessage(context, message);
        }
    }
}

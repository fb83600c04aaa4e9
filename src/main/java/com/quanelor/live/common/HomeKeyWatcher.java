/*
 * Tells a HomeKeyListener whether a system-dialog close broadcast came from the home key or the
 * recent-apps key, judged by the broadcast's "reason" extra. The receiver delivers only while
 * registered, so register and unregister must be called in pairs on the same context. The listener
 * may be set before or after registering.
 */
package com.quanelor.live.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听系统对话框关闭广播，区分 Home 键与最近任务键
 */
public class HomeKeyWatcher {
    private Context context = null;
    private IntentFilter filter = null;
    private HomeKeyListener listener = null;
    private SystemDialogReceiver receiver = null;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new SystemDialogReceiver();
        filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    private void handleSystemDialog(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            String reason = intent.getStringExtra("reason");
            // A missing reason, an unknown reason or an unset listener ends handling with no
            // effect, so other dialog closes are ignored.
            if (reason == null) return;
            if (reason.equals("homekey")) {
                if (this.listener == null) return;
                this.listener.onHomeKey();
            }
            else if (reason.equals("recentapps") && (this.listener != null))
                this.listener.onRecentAppsKey();
        }
    }

    public void register() {
        this.context.registerReceiver(this.receiver, this.filter);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    /**
     * Calling this without an earlier register makes Context.unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void unregister() {
        this.context.unregisterReceiver(this.receiver);
    }

    public static abstract interface HomeKeyListener {

        public abstract void onHomeKey();

        public abstract void onRecentAppsKey();

    }

    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleSystemDialog(context, intent);
        }
    }

}

package com.quanelor.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import com.quanelor.live.mine.listener.BooleanNotifier;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * The host's part only: Robolectric's process table is empty from the second test of a run on,
 * so it lists the app's own process, as Android does, before VshowApp starts. Each test method
 * gets a new Application while the app's singletons stay; the first Application stays reachable
 * through them, and its listener would answer each login and logout a second time. So the
 * login notifier starts with no listeners, as in a new process.
 */
public class TestVshowApp extends VshowApp {

    @Override
    public void onCreate() {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(getPackageName(), Process.myPid(), null);
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        try {
            Field listeners = BooleanNotifier.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((Map) listeners.get(BooleanNotifier.getInstance(this))).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}

package com.quanelor.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import java.util.Collections;

/**
 * The host's part only: Robolectric's process table is empty from the second test of a run on,
 * so it lists the app's own process, as Android does, before VshowApp starts.
 */
public class TestVshowApp extends VshowApp {

    @Override
    public void onCreate() {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(getPackageName(), Process.myPid(), null);
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        super.onCreate();
    }
}

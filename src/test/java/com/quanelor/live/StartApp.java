/*
 * Runs one launch for a person to inspect and asserts nothing. It opens the launcher activity and,
 * if one is started, the splash, then idles about five seconds. It then prints the screen's texts
 * and saves a drawing of the main window as target/start-screen.png.
 */
package com.quanelor.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android would (README: mvn -B test -Dtest=StartApp): the host's part only.
 * Robolectric creates VshowApp and the launcher activity; the backend stand-in answers the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void start() throws Exception {
        ActivityController<VshowActivity> main = Robolectric.buildActivity(VshowActivity.class).setup();
        Intent splash = shadowOf(main.get()).getNextStartedActivity();
        // A null intent means no splash was started, and then only the idling loop below runs.
        if (splash != null) {
            ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, splash).setup();
            System.out.println("splash: " + AppTestSupport.texts(start.get().getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("splash finished: " + start.get().isFinishing());
            // Tearing down the splash and resuming the main screen mirrors what Android does once
            // a covering activity finishes.
            start.pause().stop().destroy();
            main.resume();
        }
        // A hundred rounds of idle plus a 50 ms sleep give background replies about five seconds
        // to arrive and be posted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = main.get().getWindow().getDecorView();
        System.out.println("screen: " + AppTestSupport.texts(screen));
        // NATIVE graphics mode lets draw put real pixels into the bitmap, which is sized from the
        // laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}

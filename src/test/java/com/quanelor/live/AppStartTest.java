/*
 * Drives VshowActivity and StartActivity under Robolectric against BackendStub, running the main
 * looper through AppTestSupport.waitFor. The launcher shows the four tab labels and starts the
 * splash, which finishes after its timed wait, or offline on its retry button. Tab clicks swap the
 * visible fragment, found by shown and waitForTab. A failed load is forced by pointing the HTTP
 * proxy at a port whose server was just stopped, and BackendStub is then restarted for the retry.
 */
package com.quanelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quanelor.live.main.MainFragment;
import com.quanelor.live.mine.MineFragment;
import com.quanelor.live.rank.RankFragment;
import com.quanelor.live.subscribe.SubscribeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** The launcher and its splash, the four tabs with their loading/failed states, back. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once per class, so the backend runs across methods, and a test that stops it
        // restarts it in finally.
        AppTestSupport.startBackend();
    }

    @Test
    public void launcherStartsSplashThatUncoversIt() {
        // Granted before launch, so the launch does not first stop at the storage permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<VshowActivity> controller = Robolectric.buildActivity(VshowActivity.class).setup();
        VshowActivity main = controller.get();
        String texts = AppTestSupport.texts(main.getWindow().getDecorView());
        // The check matches substrings of the joined texts, and the home label is matched together
        // with its " | " separator.
        assertTrue(texts, texts.contains("首页 | ") && texts.contains("关注") && texts.contains("排行")
                && texts.contains("我的"));
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());
        // The main screen is paused and stopped here, as it would be while the splash covers it.
        controller.pause().stop();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, splash).setup().get();
        assertFalse(start.isFinishing());
        // Three seconds of looper time cover the splash's wait; it then finishes without starting
        // anything, because the main screen is already beneath it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Uncovered, the main screen shows the home tab, even if its data came while covered.
        controller.restart().resume();
        waitForTab(main, MainFragment.class);

        // Without network the splash waits on its retry button, which goes to the main screen.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection, and the same splash intent is
        // built again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start = Robolectric.buildActivity(StartActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(start.isFinishing());
        start.findViewById(R.id.start_retry_btn).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void tabsLoadTheirFragmentsAndRetryAfterFailure() throws Exception {
        final VshowActivity main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        TextView title = (TextView) main.findViewById(R.id.textView_tab_name);
        int port = BackendStub.start();
        // Starting and then stopping BackendStub leaves a port nothing listens on, and routing
        // HTTP through it as a proxy makes every request fail.
        BackendStub.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        final View retry;
        try {
            main.findViewById(R.id.bottom_subscribe_layout).performClick();
            assertEquals("关注", title.getText().toString());
            // Until data arrives the tab shows RefreshFragment, whose retry button turns visible
            // once the request fails.
            assertTrue(shown(main) instanceof RefreshFragment);
            retry = main.findViewById(R.id.refresh_btn);
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return retry.getVisibility() == View.VISIBLE;
                }
            });
            assertTrue(AppTestSupport.texts(main.getWindow().getDecorView()).contains("数据加载失败"));
        } finally {
            // Restarting sets the proxy back to BackendStub, so the retry reaches it; it sits in
            // finally so a failed check still leaves later tests a running backend.
            BackendStub.start();
        }
        retry.performClick();
        // One idle runs the click's handling, hiding the button before the fresh answer is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, retry.getVisibility());
        waitForTab(main, SubscribeFragment.class);
        // The three arrays are read in step by index (button, title, fragment), and the loop ends
        // back on the home tab.
        int[] tabs = {R.id.bottom_rank_layout, R.id.bottom_mine_layout, R.id.bottom_main_layout};
        String[] titles = {"排行", "我的", "首页"};
        Class[] fragments = {RankFragment.class, MineFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(titles[i], title.getText().toString());
            waitForTab(main, fragments[i]);
        }
    }

    @Test
    public void doubleBackPressExits() {
        VshowActivity main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        // The first press only shows the toast and leaves the activity running; the second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Fails through waitFor after ten seconds if the visible fragment never becomes an instance of
     * expected.
     */
    private static void waitForTab(final VshowActivity main, final Class expected) {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.isInstance(shown(main));
            }
        });
    }

    /**
     * Returns the first visible fragment in the manager's list, or null while none is visible.
     */
    private static Fragment shown(VshowActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}

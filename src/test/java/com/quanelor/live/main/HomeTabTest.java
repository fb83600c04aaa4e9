/*
 * Drives the home tab of VshowActivity against the backend and IM server from stubs.backend. It
 * covers the list layout, pull-down and pull-up refresh, the banner's timed paging, taps that
 * start activities, image loading during a fling, refresh failure and timeout, and sparse data.
 * Before each test the live cache is refreshed and awaited, so every test opens on the same data.
 * openHome builds the activity, waits for the list and clears the activities started during setup,
 * so nextStarted returns only what a tap starts. Tests that stop the backend or swap its data file
 * restart or reset it in a finally block.
 */
package com.quanelor.live.main;

import static com.quanelor.live.AppTestSupport.texts;
import static com.quanelor.live.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.R;
import com.quanelor.live.SyncLock;
import com.quanelor.live.VshowActivity;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.main.home.BannerGroup;
import com.quanelor.live.player.PlayerActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.rong.imlib.model.Message;
import stubs.backend.BackendStub;
import stubs.backend.ImServer;

/** Tab 0 of the running app: the home list of banners and live rooms. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Set by openHome, so a test can pause and resume the same activity.
     */
    private ActivityController<VshowActivity> controller;
    /**
     * Kept in a field, so the callback stays reachable while the refresh runs.
     */
    private LiveDataManager.Callback cacheCallback;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a local could be
     * collected before the bitmap arrives.
     */
    private Target target;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    /** Every method starts with the stand-in's data in the app's cache. */
    @Before
    public void freshData() {
        // Set whatever the result, so setup finishes even when the refresh fails.
        final AtomicBoolean done = new AtomicBoolean();
        cacheCallback = new LiveDataManager.Callback() {
            public void onResult(boolean success) {
                done.set(true);
            }
        };
        LiveDataManager.getInstance(RuntimeEnvironment.getApplication()).refreshLiveCache(cacheCallback);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
    }

    private LiveListView openHome() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(VshowActivity.class).setup();
        final VshowActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list may appear after setup returns, so it is polled for.
                return activity.findViewById(R.id.main_live_list_view) != null;
            }
        });
        // Clearing the activities started during setup means nextStarted returns only an activity
        // started by the test's own tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return (LiveListView) activity.findViewById(R.id.main_live_list_view);
    }

    /** A finger drag on the list from one height to another, then lifted. */
    private static void drag(View view, float fromY, float toY) {
        // Sends one DOWN, a MOVE halfway, a MOVE to the end and an UP, all at x 100 with one
        // timestamp; drag(list, 20, 300) passes through 160 and pulls down by 280 pixels.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void waitRefreshEnded(final LiveListView list) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requires both header and footer to be hidden, so it serves after pull-down and
                // after pull-up.
                return !list.isHeaderShown() && !list.isFooterShown();
            }
        });
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeListShowsBannerRowThenRoomCardsInRowsOfTwo() {
        LiveListView list = openHome();
        ListView listView = list.getRefreshableView();
        // The first page: the banner row and 9 rows of two of the 24 rooms.
        assertEquals(10, listView.getCount());
        // Position 0 holds the BannerGroup, here with three banners.
        assertEquals(3, ((BannerGroup) listView.getItemAtPosition(0)).getItemCount());
        assertTrue(listView.getChildAt(0).findViewById(R.id.banner_view_pager) != null);
        // Row 1 carries both cards: room 101 with 70 viewers and room 102 with 108 viewers.
        String shown = texts(listView.getChildAt(1));
        assertTrue(shown, shown.contains("直播中 | 70人在看 | 欢乐夜聊 | 主播甜心 | Lv.1 | "));
        assertTrue(shown, shown.contains("108人在看 | 唱歌给你听 | 主播阿杰 | Lv.8 | "));
    }

    @Test
    public void pullDownReloadsTheListAndEndsTheRefresh() {
        final LiveListView list = openHome();
        // A viewer enters room 101 at the stand-in, so its count goes from 70 to 71.
        ImServer.Session viewer = new ImServer.Session() {
            public void deliver(Message message) {
            }

            public void kicked() {
            }
        };
        ImServer.get().connect(ImServer.get().issueToken("70001"), viewer);
        ImServer.get().join(viewer, "101");
        // The pager's current pages are kept, so the wait can check that each was detached,
        // meaning every page was rebuilt.
        ViewGroup pager = ((Banner) list.bannerRef.get()).pager;
        final View[] pages = {pager.getChildAt(0), pager.getChildAt(1)};
        try {
            // Pulling down shows the header and its refreshing text at once, before the answer
            // arrives.
            drag(list, 20, 300);
            assertTrue(list.isHeaderShown());
            assertTrue(texts(list), texts(list).contains("正在刷新… | 最后刷新："));
            waitRefreshEnded(list);
            // The new data rebuilds every banner page the pager held, not only the first.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return texts(list).contains("71人在看 | 欢乐夜聊")
                            && pages[0].getParent() == null && pages[1].getParent() == null;
                }
            });
        } finally {
            // Disconnected in finally, so the extra viewer does not raise room 101's count in
            // later tests.
            ImServer.get().disconnect(viewer);
        }
    }

    @Test
    public void pullUpLoadsTheNextEntriesThenToastsNoMoreData() {
        final LiveListView list = openHome();
        final ListView listView = list.getRefreshableView();
        // Selecting entry 9, the last of the first page, puts the list at its end; idling lets the
        // layout settle before the drag.
        listView.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging from 280 up to 20 pulls up.
        drag(list, 280, 20);
        waitRefreshEnded(list);
        // 13 entries in all: the banner row and 12 rows.
        assertEquals(13, listView.getCount());
        // There is no toast yet, because the first pull-up still found entries.
        assertNull(ShadowToast.getLatestToast());
        listView.setSelection(12);
        shadowOf(Looper.getMainLooper()).idle();
        // A second pull-up at the end leaves the count at 13 and shows the no-more-data toast.
        drag(list, 280, 20);
        waitRefreshEnded(list);
        assertEquals(13, listView.getCount());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerStepsEveryThreeSecondsWhileTheTabIsOnScreen() {
        LiveListView list = openHome();
        Banner banner = (Banner) list.bannerRef.get();
        ViewGroup dots = (ViewGroup) banner.getView().findViewById(R.id.banner_point_group);
        assertEquals(3, dots.getChildCount());
        // At 2900 ms the pager is still on page 0; 100 ms later it is on page 1, so the step comes
        // at exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertEquals(0, banner.pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(1, banner.pager.getCurrentItem());
        // The second dot switches to the checked drawable along with the page.
        assertEquals(R.drawable.view_pager_point_checked,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // Each step arms the next one.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(2, banner.pager.getCurrentItem());
        // Swiped back to the first page and paused, the banner stands still; resumed, it steps.
        banner.pager.setCurrentItem(0);
        // Over six seconds, two full intervals, the paused banner stays on page 0.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(0, banner.pager.getCurrentItem());
        controller.resume();
        // After resume, one interval moves the banner to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, banner.pager.getCurrentItem());
    }

    @Test
    public void bannerTapOpensItsLink() {
        LiveListView list = openHome();
        Banner banner = (Banner) list.bannerRef.get();
        // The first pager child is the page for the first banner.
        banner.pager.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.example.com/events/1", intent.getDataString());
    }

    @Test
    public void roomTapOpensThePlayerWithTheRoomsExtras() {
        LiveListView list = openHome();
        // Child 1 is the first room row; its second card is room 102, so the extras below are that
        // room's.
        ViewGroup row = (ViewGroup) list.getRefreshableView().getChildAt(1);
        row.getChildAt(1).performClick();
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(102, intent.getIntExtra("playRoomId", 0));
        assertEquals("主播阿杰", intent.getStringExtra("playActorName"));
        assertEquals(8, intent.getIntExtra("playActorLevel", 0));
        assertEquals("唱歌给你听", intent.getStringExtra("playRoomTitle"));
        assertEquals("http://img.example/room/102_min.jpg", intent.getStringExtra("coverImagePath"));
    }

    @Test
    public void imageLoadingPausesWhileTheListFlingsAndResumesWhenIdle() throws Exception {
        LiveListView list = openHome();
        final Bitmap[] loaded = new Bitmap[1];
        target = new Target() {
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                loaded[0] = bitmap;
            }

            public void onBitmapFailed(Drawable errorDrawable) {
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The request is tagged SyncLock.LOCK; the test expects requests with that tag to wait
        // while the list flings.
        list.getRefreshableView().fling(4000);
        Picasso.with(RuntimeEnvironment.getApplication()).load("http://img.example/room/fling.png").tag(SyncLock.LOCK).into(target);
        // 25 rounds of idling with 20 ms sleeps give Picasso's threads about half a second of real
        // time, and the bitmap must still be missing.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(loaded[0]);
        // Five seconds of looper time let the fling end, after which the load must complete.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0] != null;
            }
        });
    }

    @Test
    public void refreshEndsAtOnceOnFailureAndAfterThirtySecondsWithoutAnswer() throws Exception {
        final LiveListView list = openHome();
        BackendStub.stop();
        // Binding a socket and then closing it leaves a local port where nothing listens, so a
        // proxy pointed there fails at once with a refused connection.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // This socket accepts connections into its backlog but never reads or answers, so requests
        // through it hang.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
            drag(list, 20, 300);
            waitRefreshEnded(list);
            // After the failed refresh the list keeps its 10 entries and the old count of 70.
            assertEquals(10, list.getRefreshableView().getCount());
            assertTrue(texts(list).contains("70人在看 | 欢乐夜聊"));

            System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
            drag(list, 20, 300);
            // The header is still shown at 29.9 s and is gone at 30 s, so a 30-second timer on the
            // main looper ends an unanswered refresh.
            shadowOf(Looper.getMainLooper()).idleFor(29900, TimeUnit.MILLISECONDS);
            assertTrue(list.isHeaderShown());
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            assertFalse(list.isHeaderShown());
        } finally {
            silent.close();
            // Restarted, so later tests have the backend running again.
            BackendStub.start();
        }
    }

    @Test
    public void refreshShowsOnlyBannersWithImagesAndPairsAnOddRoomCount() throws Exception {
        // Written to a temp file that BackendStub reads through DATA_PROPERTY after a reset.
        File data = File.createTempFile("home-data", ".json");
        FileOutputStream out = new FileOutputStream(data);
        // Room 201 shows 5 + 1 = 6 viewers, room 203 has no counts and shows 0, status 2 shows as
        // live and status 1 as not started. One banner has an empty imageUrl and the other has
        // none.
        out.write(("{\"users\":[{\"vsId\":20001,\"nickName\":\"主播甜心\",\"shower\":{\"showerLevel\":3}}],"
                + "\"rooms\":[{\"roomId\":201,\"vsId\":20001,\"name\":\"一号\",\"status\":2,\"popNumber\":5,\"robotNumber\":1},"
                + "{\"roomId\":202,\"vsId\":20001,\"name\":\"二号\",\"status\":1,\"popNumber\":7},"
                + "{\"roomId\":203,\"vsId\":20001,\"name\":\"三号\",\"status\":2}],"
                + "\"banners\":[{\"imageUrl\":\"\",\"title\":\"空图\",\"toUrl\":\"http://www.example.com/x\"},{\"title\":\"无图\"}]}").getBytes("UTF-8"));
        out.close();
        // The home opens on the standard data; the property is set only afterwards, so the new
        // data arrives through the pull-down.
        final LiveListView list = openHome();
        System.setProperty(BackendStub.DATA_PROPERTY, data.getPath());
        try {
            BackendStub.reset();
            drag(list, 20, 300);
            waitRefreshEnded(list);
            final ListView listView = list.getRefreshableView();
            // The count is polled because the list can update after the header hides.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return listView.getCount() == 2;
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            // No banner row: both banners lack an image. Three rooms make a full row and a half one.
            assertEquals("直播中 | 6人在看 | 一号 | 主播甜心 | Lv.3 | 未开播 | 7人在看 | 二号 | 主播甜心 | Lv.3 | ",
                    texts(listView.getChildAt(0)));
            ViewGroup lastRow = (ViewGroup) listView.getChildAt(1);
            assertEquals("直播中 | 0人在看 | 三号 | 主播甜心 | Lv.3 | ", texts(lastRow));
            // The unused second card of the half row is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, lastRow.getChildAt(1).getVisibility());
        } finally {
            // Clearing the property and resetting again gives later tests the standard data.
            System.clearProperty(BackendStub.DATA_PROPERTY);
            BackendStub.reset();
            data.delete();
        }
    }
}

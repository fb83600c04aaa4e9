/*
 * Checks the subscribe tab against the backend stub for a logged-in user, a logged-out one, the
 * full followed list, a room tap and a failed load followed by a retry. The @Before logout starts
 * each test logged out, and loginAs10001 logs in through the QQ button when a test needs a user.
 * openTab starts the main activity, waits for its live list and then switches tabs. waitForRooms
 * polls until the followed and the recommended layouts show the expected text. Started activities
 * are read from the application's shadow, which is cleared first where an earlier start could be
 * returned instead.
 */
package com.quanelor.live.subscribe;

import static com.quanelor.live.AppTestSupport.texts;
import static com.quanelor.live.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.VshowActivity;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.player.PlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** Tab 1 of the running app: the rooms the user follows and the recommended rooms. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTabTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    /** Every method starts logged out. */
    @Before
    public void loggedOut() {
        // Logging out here keeps a login made by an earlier test from changing what the tab shows.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** Logs user 10001 in through the QQ button of the login screen. */
    private static void loginAs10001() {
        // The openid picks the stub's QQ account; the assertion below expects it to belong to user
        // 10001.
        System.setProperty("stubs.qq.openid", "QQOPENID10001");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when the login screen finishes; the assertion then shows that it
                // finished logged in as 10001 and not on an error.
                return login.isFinishing();
            }
        });
        assertEquals(10001, LoginManager.getInstance(login).getMineData().getVsId());
    }

    private static Activity openTab(int tabId) {
        final VshowActivity activity = Robolectric.buildActivity(VshowActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the home list ensures the main screen is built before another tab is
                // clicked.
                return activity.findViewById(R.id.main_live_list_view) != null;
            }
        });
        activity.findViewById(tabId).performClick();
        return activity;
    }

    private static String shownText(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing or hidden layout reads as empty text, so a logged-out followed list compares
        // equal to "".
        return view != null && view.isShown() ? texts(view) : "";
    }

    /** Waits until the tab shows these rooms among the followed and the recommended ones. */
    private static void waitForRooms(final Activity activity, final String followed, final String recommended) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Followed rooms must match exactly, while the recommendations need only begin
                // with the given text, because that list runs on.
                return shownText(activity, R.id.subscribe_list_layout).equals(followed)
                        && shownText(activity, R.id.subscribe_recommend_list_layout).startsWith(recommended);
            }
        });
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loggedInShowsFollowedAndRecommendedRooms() {
        loginAs10001();
        Activity activity = openTab(R.id.bottom_subscribe_layout);
        // 10001 follows rooms 101 and 103; the others are recommended, live ones first.
        waitForRooms(activity, "直播中 | 70人在看 | 欢乐夜聊 | 主播甜心 | Lv.1 | 直播中 | 146人在看 | 游戏开黑 | 主播小鹿 | Lv.15 | ",
                "直播中 | 108人在看 | 唱歌给你听 | 主播阿杰 | Lv.8 | 直播中 | 184人在看 | 户外直播 | ");
        // The followed-rooms title only shows with a login; the logged-out test expects it GONE.
        assertTrue(activity.findViewById(R.id.subscribe_title_layout).isShown());
    }

    @Test
    public void loggedOutShowsOnlyRecommendations() {
        Activity activity = openTab(R.id.bottom_subscribe_layout);
        // Without a login, room 101's 欢乐夜聊 heads the recommendations, whereas logged in it moves
        // to the followed rooms and 唱歌给你听 comes first.
        waitForRooms(activity, "", "直播中 | 70人在看 | 欢乐夜聊 | 主播甜心 | Lv.1 | 直播中 | 108人在看 | 唱歌给你听 | ");
        assertEquals(View.GONE, activity.findViewById(R.id.subscribe_title_layout).getVisibility());
    }

    @Test
    public void allOpensTheFullFollowedList() {
        loginAs10001();
        // One map is reused: vsId stays 10001 while roomId is overwritten for each of rooms 104 to
        // 107, which together with 101 and 103 makes six follows.
        Map<String, String> follow = new HashMap<String, String>();
        follow.put("vsId", "10001");
        for (int roomId = 104; roomId <= 107; roomId++) {
            follow.put("roomId", Integer.toString(roomId));
            BackendStub.state().addCollection(follow);
        }
        // The finally removes the four added follows even when a check fails, so the other tests
        // still see only 101 and 103.
        try {
            showsAllFollowedRooms();
        } finally {
            for (int roomId = 104; roomId <= 107; roomId++) {
                follow.put("roomId", Integer.toString(roomId));
                BackendStub.state().cancelCollection(follow);
            }
        }
    }

    private void showsAllFollowedRooms() {
        final Activity activity = openTab(R.id.bottom_subscribe_layout);
        // Six followed rooms: the tab shows the first four, in two rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View list = activity.findViewById(R.id.subscribe_list_layout);
                // Two rows hold the four rooms shown; 深夜电台 being present and 舞蹈时间 absent shows
                // where the cut falls.
                return list != null && ((ViewGroup) list).getChildCount() == 2
                        && texts(list).contains("深夜电台") && !texts(list).contains("舞蹈时间");
            }
        });
        // Clears starts recorded earlier, such as during the login, so that nextStarted returns
        // the one this click makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.subscribe_all_text).performClick();
        Intent intent = nextStarted();
        assertEquals(AllSubscribeActivity.class.getName(), intent.getComponent().getClassName());
        final AllSubscribeActivity all = Robolectric.buildActivity(AllSubscribeActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three rows for six rooms, two to a row.
                return all.findViewById(R.id.all_subscribe_list_layout) != null
                        && ((ViewGroup) all.findViewById(R.id.all_subscribe_list_layout)).getChildCount() == 3;
            }
        });
        assertEquals("我的关注", ((TextView) all.findViewById(R.id.textView_tab_name)).getText().toString());
        String shown = texts(all.findViewById(R.id.all_subscribe_list_layout));
        // All six names must appear, including 舞蹈时间, which the tab itself leaves out.
        for (String room : new String[] {"欢乐夜聊", "游戏开黑", "户外直播", "深夜电台", "舞蹈时间", "美食分享"}) {
            assertTrue(shown, shown.contains(room));
        }
    }

    @Test
    public void roomTapOpensThePlayer() {
        Activity activity = openTab(R.id.bottom_subscribe_layout);
        waitForRooms(activity, "", "直播中 | 70人在看 | 欢乐夜聊 | ");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.subscribe_recommend_list_layout)).getChildAt(0);
        // The first cell of the first recommended row is room 101 for a logged-out user.
        row.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The extras match the card: room 101, 主播甜心 at Lv.1, titled 欢乐夜聊.
        assertEquals(101, intent.getIntExtra("playRoomId", 0));
        assertEquals("主播甜心", intent.getStringExtra("playActorName"));
        assertEquals(1, intent.getIntExtra("playActorLevel", 0));
        assertEquals("欢乐夜聊", intent.getStringExtra("playRoomTitle"));
    }

    @Test
    public void failureShowsTheFailedStateAndRetryLoads() throws Exception {
        final Activity activity = openTab(R.id.bottom_subscribe_layout);
        waitForRooms(activity, "", "直播中 | 70人在看 | 欢乐夜聊 | ");
        // The backend goes away: the next visit's failed reload drops the cached rooms, so the
        // visit after it has nothing to show.
        BackendStub.stop();
        // Binding port 0 and closing at once gives a loopback port with nothing listening, so
        // proxied requests are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
            // Each pass leaves the tab and enters it again; two passes are needed before the
            // failed state can appear.
            for (int i = 0; i < 2; i++) {
                activity.findViewById(R.id.bottom_main_layout).performClick();
                activity.findViewById(R.id.bottom_subscribe_layout).performClick();
            }
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.findViewById(R.id.refresh_btn) != null && activity.findViewById(R.id.refresh_btn).isShown();
                }
            });
            assertTrue(texts(activity.getWindow().getDecorView()).contains("数据加载失败"));
        } finally {
            // Restarted in finally so that a failed assertion still leaves the backend up for
            // later tests.
            BackendStub.start();
        }
        activity.findViewById(R.id.refresh_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success needs both the retry button gone and the recommendations back.
                return !activity.findViewById(R.id.refresh_btn).isShown()
                        && shownText(activity, R.id.subscribe_recommend_list_layout).startsWith("直播中 | 70人在看 | 欢乐夜聊 | ");
            }
        });
    }
}

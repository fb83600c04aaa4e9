/*
 * Makes the rank tab fail by routing HTTP through a port that refuses connections, checks the
 * failure text, then restores the backend, sends 30 roses from user 10002 in room 101 and presses
 * retry. The expected boards are the first-load values of RankTabTest plus that gift: 小红 goes from
 * 18 to 48 on the rich board, and 主播甜心 goes from 2099 to 2129 on the anchor board and from 99 to
 * 129 on the rose board. So a pass shows that retry fetched fresh data rather than reusing
 * anything from the failed attempt.
 */
package com.quanelor.live.rank;

import static com.quanelor.live.AppTestSupport.texts;
import static com.quanelor.live.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.R;
import com.quanelor.live.VshowActivity;
import com.quanelor.live.api.ApiClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** Rank tab: a failed load shows the failed state; retry loads the boards anew. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class RankRetryTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void failedRankTabShowsRetryWhichLoadsTheBoardsAfterANewGift() throws Exception {
        final VshowActivity activity = Robolectric.buildActivity(VshowActivity.class).setup().get();
        // The server goes away: its port refuses connections.
        int port = BackendStub.start();
        BackendStub.stop();
        // With the proxy set to that port, the app's HTTP requests are refused instead of reaching
        // the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        activity.findViewById(R.id.bottom_rank_layout).performClick();
        final View retry = activity.findViewById(R.id.refresh_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return retry.isShown();
            }
        });
        assertTrue(texts(activity.getWindow().getDecorView()).contains("数据加载失败 | 请检查网络后重试"));

        // Back online; meanwhile 小红 sends 30 roses in room 101 (as the gift panel does).
        BackendStub.start();
        // A one-element array lets the anonymous listener record the status and the wait below
        // read it.
        final boolean[] sent = new boolean[1];
        ApiClient.getInstance().sendGift(101, 10002, 20001, 1, 30, "", new ApiClient.ResultListener() {
            public void onResult(String response, boolean status) {
                sent[0] = status;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sent[0];
            }
        });
        // The retry still runs after a collection, however long the user waits.
        System.gc();
        retry.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list view may not exist yet right after the retry, hence the null check
                // before isShown.
                return activity.findViewById(R.id.rank_fragment_list_view) != null
                        && activity.findViewById(R.id.rank_fragment_list_view).isShown()
                        && texts(activity.findViewById(R.id.rank_fragment_list_view)).contains("玫瑰榜");
            }
        });
        String screen = texts(activity.findViewById(R.id.rank_fragment_list_view));
        assertTrue(screen, screen.contains("富豪榜 | 1 | 土豪金 | 7520 | 2 | 小明 | 199 | 3 | 小红 | 48 | "));
        assertTrue(screen, screen.contains("主播榜 | 1 | 主播阿杰 | 5018 | 2 | 主播甜心 | 2129 | 3 | 主播小鹿 | 620 | "));
        assertTrue(screen, screen.contains("玫瑰榜 | 1 | 主播小鹿 | 520 | 2 | 主播甜心 | 129 | 3 | 主播阿杰 | 18 | "));
        // After a successful load the retry button is hidden again.
        assertTrue(!retry.isShown());
    }
}

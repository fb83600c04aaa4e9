/*
 * Opens the rank tab of the main activity against the backend stub and reads the screen as text;
 * judging by the expected strings, texts joins each label with " | " after it. A board row starts
 * its detail activity by intent, which the test fetches with nextStarted and builds itself, so the
 * extras and the detail screen are checked separately. Detail screens fill a fragment tagged
 * dataFragmentTag, so dataView waits for it before any lookup. page selects a period tab and reads
 * whichever pager child lines up with the scroll offset.
 */
package com.quanelor.live.rank;

import static com.quanelor.live.AppTestSupport.texts;
import static com.quanelor.live.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.R;
import com.quanelor.live.VshowActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Rank tab: boards overview, board detail with period tabs, gift stars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class RankTabTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void rankTabListsTheBoardsUnderTheGiftStarHeader() {
        String screen = texts(openRankTab());
        // The gift star header is the list's first row, so its text comes first.
        assertTrue(screen, screen.startsWith("本周礼物之星 | 更多 | "));
        // Each board shows its week's leaders: coins spent, coins received, roses received.
        assertTrue(screen, screen.contains("富豪榜 | 1 | 土豪金 | 7520 | 2 | 小明 | 199 | 3 | 小红 | 18 | "));
        assertTrue(screen, screen.contains("主播榜 | 1 | 主播阿杰 | 5018 | 2 | 主播甜心 | 2099 | 3 | 主播小鹿 | 620 | "));
        assertTrue(screen, screen.contains("玫瑰榜 | 1 | 主播小鹿 | 520 | 2 | 主播甜心 | 99 | 3 | 主播阿杰 | 18 | "));
    }

    @Test
    public void boardTapOpensItsDetailWithFourPeriodsWeekFirst() {
        // Row 3 is the rose board with type 2; rows 1 and 2 are the rich and anchor boards with
        // types 0 and 1, and row 0 is the gift star header.
        ViewPager pager = openBoard(openRankTab(), 3, "玫瑰榜", 2);
        TabLayout tabs = (TabLayout) ((View) pager.getParent()).findViewById(R.id.rank_detail_tablayout);
        assertEquals("日榜 | 周榜 | 月榜 | 总榜 | ", texts(tabs));
        // The pager opens on index 1, the week, which is the second of the four tabs.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        // These are the same week figures as the rose board on the overview.
        assertEquals("1 | 主播小鹿 | 520 | 2 | 主播甜心 | 99 | 3 | 主播阿杰 | 18 | ", page(pager, 1));
    }

    @Test
    public void eachBoardShowsItsOwnListPerPeriod() {
        ListView list = openRankTab();
        ViewPager rich = openBoard(list, 1, "富豪榜", 0);
        // The same people have a different total in each period: 土豪金 has 2000 for the day, 7520
        // for the week on the overview, 17520 for the month and 67520 overall.
        assertEquals("1 | 土豪金 | 2000 | 2 | 小明 | 99 | 3 | 小红 | 18 | ", page(rich, 0));
        assertEquals("1 | 土豪金 | 17520 | 2 | 小明 | 449 | 3 | 小红 | 19 | ", page(rich, 2));
        assertEquals("1 | 土豪金 | 67520 | 2 | 小明 | 969 | 3 | 小红 | 19 | ", page(rich, 3));
        ViewPager shower = openBoard(list, 2, "主播榜", 1);
        assertEquals("1 | 主播阿杰 | 5018 | 2 | 主播甜心 | 2099 | 3 | 主播小鹿 | 620 | ", page(shower, 1));
        // Other anchors lead the all-time board, so only its first two entries are compared.
        assertTrue(page(shower, 3), page(shower, 3).startsWith("1 | 主播糖糖 | 50520 | 2 | 主播大熊 | 10001 | "));
    }

    @Test
    public void giftStarsShowEachGiftsWeekAndKeepTheChosenPagePerRow() {
        ListView rankList = openRankTab();
        // Row 0, the header, is the one that opens the gift star detail.
        rankList.getChildAt(0).performClick();
        Intent intent = nextStarted(rankList, GiftStarDetailActivity.class);
        assertEquals("本周礼物之星", intent.getStringExtra("titleName"));
        final ListView list = (ListView) dataView(Robolectric.buildActivity(GiftStarDetailActivity.class, intent).setup().get())
                .findViewById(R.id.gift_star_detail_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // Page 1: the week's first receiver and sender; page 2: the week's top 3 of each.
        assertEquals("玫瑰 | 本周第一 | 本周排行 | 收礼之星 | 主播小鹿 | 520 | 送礼之星 | 土豪金 | 520 | "
                + "收礼之星 | 主播小鹿 | 520 | 主播甜心 | 99 | 主播阿杰 | 18 | 送礼之星 | 土豪金 | 520 | 小明 | 99 | 小红 | 18 | ",
                texts(list.getChildAt(0)));

        // The user turns the rose row to its second page, scrolls the list away and back.
        pagerOf(list.getChildAt(0)).setCurrentItem(1);
        // Scrolling to the last row and back lets the list recycle its row views, so the rose
        // row's page can only survive if it is kept per row rather than in the view.
        list.setSelection(list.getCount() - 1);
        // Runs the queued layout work so that each selection takes effect before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue(texts(list.getChildAt(0)).startsWith("玫瑰 | "));
        assertEquals(1, pagerOf(list.getChildAt(0)).getCurrentItem());
        // The second row was never turned and stays on page 0, so the kept page is not shared
        // between rows.
        assertEquals(0, pagerOf(list.getChildAt(1)).getCurrentItem());
    }

    /** Starts the app, taps the rank tab and waits for the boards list. */
    private static ListView openRankTab() {
        final VshowActivity activity = Robolectric.buildActivity(VshowActivity.class).setup().get();
        activity.findViewById(R.id.bottom_rank_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment rank = activity.getSupportFragmentManager().findFragmentByTag("rankFragmentTag");
                // More than three children means the header and the three boards have been laid
                // out.
                return rank != null && rank.isVisible()
                        && ((ListView) rank.getView().findViewById(R.id.rank_fragment_list_view)).getChildCount() > 3;
            }
        });
        return (ListView) activity.findViewById(R.id.rank_fragment_list_view);
    }

    /** Taps the board row and opens the detail screen it starts; returns its period pager. */
    private static ViewPager openBoard(ListView list, int row, String name, int type) {
        // The click runs the row's listener; Robolectric records the started intent without
        // launching it, so the detail activity is built by hand below.
        list.getChildAt(row).performClick();
        Intent intent = nextStarted(list, RankDetailActivity.class);
        assertEquals(name, intent.getStringExtra("titleName"));
        // A default of -1 makes a missing extra fail instead of passing as board 0.
        assertEquals(type, intent.getIntExtra("rankDataType", -1));
        Activity detail = Robolectric.buildActivity(RankDetailActivity.class, intent).setup().get();
        String title = texts(detail.findViewById(R.id.textView_tab_name));
        assertEquals(name + " | ", title);
        return (ViewPager) dataView(detail).findViewById(R.id.rank_detail_viewpager);
    }

    /** The started activity of the given class (the splash and others are skipped). */
    private static Intent nextStarted(View view, Class<?> type) {
        Intent intent;
        do {
            // getNextStartedActivity removes each intent it returns, so the loop discards earlier
            // starts until one of the wanted class turns up, and gives null once none are left.
            intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Waits for a BaseFragmentActivity's data fragment and returns its view. */
    private static View dataView(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment data = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dataFragmentTag");
                return data != null && data.isVisible();
            }
        });
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dataFragmentTag").getView();
    }

    /** Taps the period's tab and returns the texts of the page it brings on screen. */
    private static String page(ViewPager pager, int index) {
        ((TabLayout) ((View) pager.getParent()).findViewById(R.id.rank_detail_tablayout)).getTabAt(index).select();
        // The current item changes at once when the tab is selected, even though the scroll itself
        // is animated.
        assertEquals(index, pager.getCurrentItem());
        // Lets the smooth scroll run out and draws its last step (nothing draws frames here).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the scroller's final position to scrollX, since no frame is drawn
        // to do it.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the one on screen is the child whose left edge equals the
            // scroll offset; after selecting tab 2 that is the child at about twice the page
            // width.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return texts(pager.getChildAt(i));
            }
        }
        // null when no child lines up, which makes the caller's assertEquals fail.
        return null;
    }

    private static ViewPager pagerOf(View row) {
        return (ViewPager) row.findViewById(R.id.gift_star_viewpager);
    }
}

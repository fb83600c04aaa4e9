/*
 * Exercises the Mine tab of VshowActivity and the pages its rows open (profile, badges, system
 * messages, help centre, settings, feedback and about) against the backend and IM server from
 * stubs.backend. The app's singletons outlive each test method, so each method starts by logging
 * out. Tests that need a user call login, which waits for an IM token, sets the stubs.qq.openid
 * property and taps LoginActivity's QQ button. startMain opens VshowActivity on the Mine tab, and
 * open taps a row and builds the activity named by the intent it started. Most checks poll the
 * text of the view tree through AppTestSupport, and BackendStub.state() is called directly to act
 * as another client.
 */
package com.quanelor.live.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.VshowActivity;
import com.quanelor.live.VshowApp;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.chat.UpdateInfo;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.prefs.ConfigPrefs;
import com.umeng.message.PushAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;
import stubs.backend.ImServer;

/** The Mine tab: its header and login gate, and the pages its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    private Context app;
    /**
     * Replaced on each startMain call; open reads the intents that this activity started.
     */
    private VshowActivity main;

    /** Methods share the app's singletons: each starts logged out. */
    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance(app).logout();
        // Idling runs whatever the logout queued on the main looper before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerShowsLoginStateCopiesIdAndRedrawsBalance() {
        startMain();
        // Tapping the bottom Mine button while logged out leaves a fragment under mineFragmentTag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("mineFragmentTag"));
        String texts = AppTestSupport.texts(main.getWindow().getDecorView());
        assertTrue(texts, texts.contains("点击头像登录") && !texts.contains("ID："));
        login("QQOPENID10001", 10001);
        // The expected balance is read from the backend state rather than written as a constant,
        // so the string follows any coins spent by earlier tests.
        waitForText(main, "小明 | 1200 | 距下一级还差800经验 | 余额： | "
                + BackendStub.state().getBalance(10001) + " | ID：10001");
        assertFalse(AppTestSupport.texts(main.getWindow().getDecorView()).contains("点击头像登录"));
        main.findViewById(R.id.mine_user_id_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Once the login settled (IM joined, account re-fetched), another client spends coins.
        imConnectedAs("10001");
        // The coins are spent on the backend only; the refreshBalance call below must fetch and
        // redraw the lower amount.
        long balance = spendCoins(10001, 100);
        LoginManager.refreshBalance(app);
        waitForText(main, "余额： | " + balance);
    }

    @Test
    public void mineTabRefetchesTheSavedLogin() {
        login("QQOPENID10001", 10001);
        // The server's data changed since the login: the Mine tab loads it again.
        long balance = spendCoins(10001, 300);
        startMain();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mineFragmentTag"));
        // The wait uses the balance left after spending 300 coins, so it passes only once the app
        // has fetched the account again.
        waitForText(main, "余额： | " + balance);
        assertEquals(balance, LoginManager.getInstance(app).getMineData().getBalance());
    }

    @Test
    public void logoutFromSettings() {
        login("QQOPENID10001", 10001);
        startMain();
        waitForText(main, "ID：10001");
        Activity settings = open(R.id.mine_setting_layout, MineActivity.class);
        waitForView(settings, R.id.login_out_btn).performClick();
        // Logging out takes a confirm tap in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_confirm).performClick();
        assertTrue(settings.isFinishing());
        // Logging out also ends the QQ session held by VshowApp.tencentApi.
        assertFalse(VshowApp.tencentApi.isSessionValid());
        waitForText(main, "点击头像登录");
        assertFalse(LoginManager.getInstance(app).getMineData().isEnabled());
    }

    @Test
    public void kickedByAnotherClientLogsOut() {
        login("QQOPENID10001", 10001);
        startMain();
        waitForText(main, "ID：10001");
        // Waiting for the app's own IM connection first ensures that the connection below is the
        // second one for user 10001.
        imConnectedAs("10001");
        // A new connection with a fresh token for the same user; the test expects the app to be
        // kicked and to log out.
        ImServer.get().connect(ImServer.get().issueToken("10001"), new ImServer.Session() {
            public void deliver(Message message) {
            }

            public void kicked() {
            }
        });
        waitForText(main, "点击头像登录");
        assertFalse(LoginManager.getInstance(app).getMineData().isEnabled());
        // The toast tells why, and the SDK's status thread returns.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // While a thread named RongIMClient-status is alive, the check fails, so the wait
                // ends only after that thread is gone and the kick toast is the latest.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals("RongIMClient-status")) {
                        return false;
                    }
                }
                return app.getString(R.string.kick_login_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void loginRowsSendALoggedOutUserToLogin() {
        startMain();
        // Each of these rows must send a logged-out user to LoginActivity.
        int[] rows = {R.id.mine_infos_layout, R.id.mine_badge_layout, R.id.mine_recharge_layout, R.id.mine_sys_info_layout};
        for (int i = 0; i < rows.length; i++) {
            waitForView(main, rows[i]).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // peekNextStartedActivity leaves the intent in place; the get call below
                    // consumes it, so the next row's check starts empty.
                    return shadowOf(main).peekNextStartedActivity() != null;
                }
            });
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void profileShowsTheUser() {
        login("QQOPENID10001", 10001);
        Activity page = openRow(R.id.mine_infos_layout, MineActivity.class);
        waitForText(page, "1995-05-01");
        String texts = AppTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("个人资料 | 小明 | 男 | 1995-05-01 | 深圳"));
    }

    @Test
    public void badgeInUseCheckboxUpdatesThatRowsBadge() throws Exception {
        login("QQOPENID10001", 10001);
        final Activity page = openRow(R.id.mine_badge_layout, MineActivity.class);
        // The badge page holds its list in a fragment under refreshFragmentTag.
        assertTrue(((MineActivity) page).getSupportFragmentManager().findFragmentByTag("refreshFragmentTag") != null);
        // Waits for the three badges, which appear in rows 0 to 2.
        ListView list = waitForRows(page, R.id.mine_badge_detail_list_view, 3);
        String texts = AppTestSupport.texts(list);
        assertTrue(texts, texts.contains("守护之星 | 守护主播满30天") && texts.contains("VIP") && texts.contains("周年庆"));
        // A recycled row (badge 1, in use) now shows badge 3: badge 1 is left as it was.
        list.getAdapter().getView(2, list.getChildAt(0), list);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.mine_badge_btn)).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badgeInUse(2);
            }
        });
        assertTrue(badgeInUse(1));
        // Another client takes badge 2 off: binding a recycled row to badge 2 sends nothing back.
        Map<String, String> off = new HashMap<String, String>();
        off.put("vsId", "10001");
        off.put("bdId", "2");
        off.put("badgeStatus", "0");
        BackendStub.state().modifyBadgeStatus(off);
        // getView(2, null) builds a fresh view, which is then reused for position 1, badge 2, now
        // off on the server. After a second, badge 2 must still be off, so the rebind sent nothing
        // back.
        list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
        Thread.sleep(1000);
        assertFalse(badgeInUse(2));
    }

    @Test
    public void systemMessagesExpandMarkReadAndDelete() {
        login("QQOPENID10001", 10001);
        Activity page = openRow(R.id.mine_sys_info_layout, MineActivity.class);
        // Two messages, with 充值优惠 in the first row.
        final ListView list = waitForRows(page, R.id.mine_sys_infos_list_view, 2);
        assertEquals("充值优惠", text(list.getChildAt(0), R.id.sys_info_collapse_title_tv));
        // Tapping the second row expands it; the wait checks that its expanded layout is shown.
        list.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildAt(1).findViewById(R.id.sys_info_expand_layout).isShown();
            }
        });
        assertEquals("感谢注册，祝您观看愉快。", text(list.getChildAt(1), R.id.sys_info_expand_des_tv));
        list.getChildAt(1).findViewById(R.id.sys_info_expand_collapse_btn).performClick();
        // Deleting the first message must remove its row and also remove it from the server's list
        // for user 10001.
        list.getChildAt(0).findViewById(R.id.sys_info_collapse_del_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1 && !BackendStub.state().getSystemMsg(
                        Collections.singletonMap("vsId", "10001")).body.contains("充值优惠");
            }
        });
        // Opened again: the stored list, merged with the server's, keeps the read state.
        ActivityController<MineActivity> reopened = Robolectric.buildActivity(MineActivity.class, page.getIntent()).setup();
        page = reopened.get();
        final ListView again = waitForRows(page, R.id.mine_sys_infos_list_view, 1);
        TextView title = (TextView) again.getChildAt(0).findViewById(R.id.sys_info_collapse_title_tv);
        assertEquals("欢迎来到直播", title.getText().toString());
        // The gray title color is the read state, kept from the earlier expand.
        assertEquals(app.getResources().getColor(R.color.text_color_normal_gray), title.getCurrentTextColor());
        // Paused and resumed without a stop, as under a dialog: the message is listed again.
        reopened.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void failedDeleteDoesNotThrow() throws Exception {
        // User 10002 has one message, so deleting it empties the list.
        login("QQOPENID10002", 10002);
        Activity page = openRow(R.id.mine_sys_info_layout, MineActivity.class);
        final ListView list = waitForRows(page, R.id.mine_sys_infos_list_view, 1);
        imConnectedAs("10002");
        final Throwable[] thrown = new Throwable[1];
        // Exceptions on background threads reach this handler, so the test sees a crash from the
        // failed delete; the old handler is restored in finally.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                thrown[0] = e;
            }
        });
        // With the backend stopped, the delete request fails while the row is still removed.
        BackendStub.stop();
        try {
            list.getChildAt(0).findViewById(R.id.sys_info_collapse_del_btn).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getChildCount() == 0;
                }
            });
            // This 1.5 s sleep gives the failing request time to end and any exception time to
            // reach the handler.
            Thread.sleep(1500);
        } finally {
            BackendStub.start();
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertNull(String.valueOf(thrown[0]), thrown[0]);
    }

    @Test
    public void helpCentreQuestionsExpandAndCollapse() {
        Activity page = openRow(R.id.mine_help_center_layout, MineActivity.class);
        waitForView(page, R.id.help_question_layout1);
        // The help page has 18 numbered questions; each one's views are looked up by name.
        for (int i = 1; i <= 18; i++) {
            // Each tap toggles the answer between GONE and VISIBLE and swaps the arrow between up
            // and down.
            View question = page.findViewById(id("help_question_layout" + i));
            View answer = page.findViewById(id("help_answer_layout" + i));
            ImageView arrow = (ImageView) page.findViewById(id("help_question_indicator" + i));
            assertEquals(View.GONE, answer.getVisibility());
            question.performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            assertEquals(R.mipmap.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
            question.performClick();
            assertEquals(View.GONE, answer.getVisibility());
            assertEquals(R.mipmap.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void settingsPushToggleAboutAndNoUpdate() {
        startMain();
        // Status 0 is awaited before settings opens, so check update finds nothing new.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                UpdateInfo info = LiveDataManager.getInstance(app).getUpdateInfo();
                return info != null && info.getStatus() == 0;
            }
        });
        Activity page = open(R.id.mine_setting_layout, MineActivity.class);
        waitForText(page, app.getString(R.string.version, "1.0"));
        // Logged out, settings hides the logout button.
        assertFalse(page.findViewById(R.id.login_out_btn).isShown());
        CheckBox push = (CheckBox) page.findViewById(R.id.setting_msg_notice_checkbox);
        assertTrue(push.isChecked());
        push.performClick();
        // Each tap of the checkbox switches the push agent on or off.
        assertFalse(PushAgent.getInstance(app).isEnabled());
        push.performClick();
        assertTrue(PushAgent.getInstance(app).isEnabled());
        page.findViewById(R.id.setting_checkupdata).performClick();
        // With status 0, checking for an update shows the newest-version toast.
        assertEquals(app.getString(R.string.NEWESTVERSION), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.setting_about_us_layout).performClick();
        Intent about = shadowOf(page).getNextStartedActivity();
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("1.0", text(aboutUs.getWindow().getDecorView(), R.id.about_us_version_name));
    }

    @Test
    public void checkUpdateShowsTheOfferedUpdate() {
        // The backend is set to offer an update, shown by status 2 and the new flag; the finally
        // block sets it back for later tests.
        BackendStub.state().setUpdateVersions("official", "", "1");
        try {
            startMain();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    UpdateInfo info = LiveDataManager.getInstance(app).getUpdateInfo();
                    return info != null && info.getStatus() == 2;
                }
            });
            Activity page = open(R.id.mine_setting_layout, MineActivity.class);
            assertTrue(page.findViewById(R.id.new_flag).isShown());
            page.findViewById(R.id.setting_checkupdata).performClick();
            // No storage permission yet: the tap asks for it, and the grant shows the update.
            ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
            // Robolectric does not answer permission requests itself, so the grant is made on the
            // shadow application and the result is delivered by hand.
            shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("发现新版本", text(dialog.getWindow().getDecorView(), R.id.title));
        } finally {
            BackendStub.state().setUpdateVersions("official", "", "");
        }
    }

    @Test
    public void feedbackCopiesTheAccount() {
        Activity page = openRow(R.id.mine_call_feedback_layout, FeedbackActivity.class);
        page.findViewById(R.id.about_us_weixin_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the account on the clipboard.
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_success_toast),
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text_view));
    }

    /** Logs in with QQ once the IM session is there, as ActivityLauncher.requireLogin waits for it. */
    private void login(String openId, final int vsId) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !TextUtils.isEmpty(ConfigPrefs.getImSession(app).getToken());
            }
        });
        // Set before the tap, so this login uses that open id.
        System.setProperty("stubs.qq.openid", openId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        // Polls until a logged-in user with this vsId is present.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginManager.getInstance(app).getMineData().isEnabled()
                        && LoginManager.getInstance(app).getMineData().getVsId() == vsId;
            }
        });
    }

    /** Starts the app on the Mine tab, taps a row and starts the page it opens. */
    private <T extends Activity> T openRow(int rowId, Class<T> type) {
        startMain();
        return open(rowId, type);
    }

    private void startMain() {
        main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        // Consumes any activity started during setup, so open reads the intent from the row's tap.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.bottom_mine_layout).performClick();
    }

    private <T extends Activity> T open(int rowId, Class<T> type) {
        waitForView(main, rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails fast when the row starts a different page than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView waitForRows(Activity page, int listId, final int rows) {
        final ListView list = (ListView) waitForView(page, listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count must equal rows exactly; the wait keeps polling while there are fewer
                // or more rows.
                return list.getChildCount() == rows;
            }
        });
        return list;
    }

    private int id(String name) {
        // Turns a resource id name into its id, so the numbered help views can be looped over.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View waitForView(final Activity activity, final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = activity.findViewById(id);
                // The view must exist and also be shown, since views under a hidden parent are
                // found too.
                return view != null && view.isShown();
            }
        });
        return activity.findViewById(id);
    }

    private static void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppTestSupport.texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) {
        AppTestSupport.waitFor(condition);
    }

    /** Waits for the app's IM connection as that user, then lets the answers it starts arrive. */
    private static void imConnectedAs(final String userId) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return userId.equals(RongIMClient.getInstance().getCurrentUserId());
            }
        });
        // For half a second of wall time the main looper is idled again and again, so the replies
        // that the IM connection starts are handled.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Another client spends coins of the user; returns the balance left. */
    private static long spendCoins(int vsId, int coins) {
        // giftNum carries the amount to spend; the balance is read back from the backend rather
        // than computed here.
        Map<String, String> gift = new HashMap<String, String>();
        gift.put("vsId", String.valueOf(vsId));
        gift.put("giftId", "1");
        gift.put("giftNum", String.valueOf(coins));
        gift.put("roomId", "101");
        BackendStub.state().sendGift(gift);
        return BackendStub.state().getBalance(vsId);
    }

    private static boolean badgeInUse(int id) {
        try {
            // Reads ubList from the backend's badge list for user 10001 and returns whether the
            // badge with this id has inUse 1. A JSON error is rethrown unchecked, and a missing id
            // fails with an AssertionError.
            String body = BackendStub.state().getAllBadge(Collections.singletonMap("vsId", "10001")).body;
            JSONArray badges = new JSONObject(body).getJSONArray("ubList");
            for (int i = 0; i < badges.length(); i++) {
                if (badges.getJSONObject(i).getInt("id") == id) {
                    return badges.getJSONObject(i).getInt("inUse") == 1;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no badge " + id);
    }
}

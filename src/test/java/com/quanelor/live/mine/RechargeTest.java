/*
 * Drives the recharge flow under Robolectric against a backend stub that is started once for the
 * class. Each test first logs user 10001 in with the QQ button, opens the Mine tab of the main
 * activity and builds the recharge activity from the intent that tab started. The tests then click
 * views and compare on-screen texts, toasts and dialogs with the stub's balance and last order
 * number. Background work is awaited by polling with waitFor. The main activity is kept in a field
 * so a balance change can be checked on the Mine tab as well as on the recharge page.
 */
package com.quanelor.live.mine;

import static com.quanelor.live.AppTestSupport.texts;
import static com.quanelor.live.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.quanelor.live.AppTestSupport;
import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.VshowActivity;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.listener.MineNotifier;
import com.quanelor.live.player.PlayerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** Recharge: the page, paying through Ping++, the paid order and the balance fan-out. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Reassigned by every openRecharge call; tests read it to check the Mine tab's balance label
     * next to the recharge page.
     */
    private VshowActivity main;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
        // Set once, before any test clicks the QQ login button, so every login in this class uses
        // the same openid.
        System.setProperty("stubs.qq.openid", "QQOPENID10001");
    }

    @After
    public void unpaid() {
        // Tests that switch the payment SDK to answer paid must not carry that into later tests,
        // which expect the default unpaid answer.
        Pingpp.setStandInPaid(false);
    }

    @Test
    public void rechargePageShowsBalancePackagesChannelAndCustomAmount() {
        RechargeActivity page = openRecharge();
        assertEquals("充值 | ", texts(page.findViewById(R.id.textView_tab_name)));
        // The label is built from the stub's current balance for 10001, so the page must have
        // loaded the live balance and not a cached figure.
        assertEquals("余额：" + BackendStub.state().getBalance(10001) + "秀币", text(page, R.id.recharge_balance_des));
        String screen = texts(page.getWindow().getDecorView());
        // Each package is 100 coins per yuan (10元 gives 1000秀币), and the sixth slot is the custom
        // amount.
        assertTrue(screen, screen.contains("10元 | 1000秀币 | 50元 | 5000秀币 | 100元 | 10000秀币 | 500元 | 50000秀币 | "
                + "1000元 | 100000秀币 | 其他金额 | "));
        // The 100元 package starts selected (10000 coins), and the WeChat channel starts checked.
        assertEquals("10000", text(page, R.id.recharge_choose_coins_tv));
        assertTrue(checked(page, R.id.recharge_weixin_way_checkbox));

        // Clicking the other channel's row moves the check to it, so the two channel boxes act as
        // one choice.
        page.findViewById(R.id.recharge_zhifubao_way_layout).performClick();
        assertTrue(checked(page, R.id.recharge_zhifubao_way_checkbox));
        assertFalse(checked(page, R.id.recharge_weixin_way_checkbox));

        // Other amount: the editor opens, leading zeros go, confirming sets the package.
        page.findViewById(R.id.recharge_choose_coin_layout6).performClick();
        assertTrue(page.findViewById(R.id.charge_edit_layout).isShown());
        EditText edit = (EditText) page.findViewById(R.id.charge_edit_view);
        // The editor's input handling drops leading zeros as the text is set, so "0025" reads back
        // as "25".
        edit.setText("0025");
        assertEquals("25", edit.getText().toString());
        page.findViewById(R.id.charge_edit_confirm_btn).performClick();
        assertFalse(page.findViewById(R.id.charge_edit_layout).isShown());
        // 25 yuan times 100 gives 2500 coins, and the custom slot's price label now shows the
        // typed yuan amount.
        assertEquals("2500", text(page, R.id.recharge_choose_coins_tv));
        assertEquals("25元", text(page.findViewById(R.id.recharge_choose_coin_layout6), R.id.recharge_choose_china_tv));
    }

    @Test
    public void payWithTheUnpaidAnswerShowsTheFailureAndClosesTheWaitingDialog() {
        RechargeActivity page = openRecharge();
        long balance = BackendStub.state().getBalance(10001);
        String lastOrder = BackendStub.state().getLastOrderNo();
        // With the default unpaid answer, the click creates a new order on the backend, shows a
        // waiting dialog and gets the payment result asynchronously.
        page.findViewById(R.id.recharge_do_btn).performClick();
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !waiting.isShowing();
            }
        });
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The page keeps the number of the order it created, which is now the stub's newest order
        // and differs from the one before.
        assertNotEquals(lastOrder, page.orderNo);
        assertEquals(BackendStub.state().getLastOrderNo(), page.orderNo);
        // Nothing was paid, so the stub's balance is unchanged.
        assertEquals(balance, BackendStub.state().getBalance(10001));
    }

    @Test
    public void paidOrderShowsSuccessAndTheNewBalanceOnRechargeAndMine() throws Exception {
        final RechargeActivity page = openRecharge();
        long balance = BackendStub.state().getBalance(10001);
        String lastOrder = BackendStub.state().getLastOrderNo();
        Pingpp.setStandInPaid(true);
        // The second slot is the 50元 package, worth 5000 coins, which gives the balance + 5000
        // expected below.
        page.findViewById(R.id.recharge_choose_coin_layout2).performClick();
        page.findViewById(R.id.recharge_do_btn).performClick();
        // The payer pays the new order (the test's own call) before the app asks its status.
        for (int i = 0; i < 500 && equal(lastOrder, BackendStub.state().getLastOrderNo()); i++) {
            Thread.sleep(20);
        }
        // The stub must accept marking the new order paid before the app asks for its status, or
        // the app would see it unpaid.
        assertTrue(BackendStub.markPaid(BackendStub.state().getLastOrderNo()));
        final String expected = Long.toString(balance + 5000);
        // Both labels are compared as strings, so the wait ends only when the recharge page and
        // the Mine tab of the main activity both show the new total.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.recharge_balance_des).equals("余额：" + expected + "秀币")
                        && text(main, R.id.mine_balance_text_view).equals(expected);
            }
        });
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewBalanceReachesEveryBalanceLabel() throws Exception {
        final RechargeActivity page = openRecharge();
        Intent room = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // Opening room 101 adds a third balance label, the gift panel's, that must follow the same
        // notification.
        room.putExtra("playRoomId", 101);
        final Activity player = Robolectric.buildActivity(PlayerActivity.class, room).setup().get();
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // The count is pushed from a worker thread and the test waits for the labels, so
                // the labels must update even when the notification does not start on the main
                // thread.
                MineNotifier.getInstance(page).onCount(4321);
            }
        });
        worker.start();
        worker.join();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.recharge_balance_des).equals("余额：4321秀币")
                        && text(main, R.id.mine_balance_text_view).equals("4321")
                        && text(player, R.id.chat_give_gift_balance_tv).equals("余额：4321");
            }
        });
        // Besides the labels, the cached account data held by LoginManager must hold the new
        // balance.
        assertEquals(4321, LoginManager.getInstance(page).getMineData().getBalance());
    }

    @Test
    public void payChecksNetworkAndAmountAndEveryEndClosesTheWaitingDialog() throws Exception {
        RechargeActivity page = openRecharge();
        View pay = page.findViewById(R.id.recharge_do_btn);
        String lastOrder = BackendStub.state().getLastOrderNo();
        // The latest dialog before any pay click; finding the same dialog later proves that no
        // waiting dialog opened.
        Dialog login = ShadowDialog.getLatestDialog();
        // No amount: "other amount" confirmed empty.
        page.findViewById(R.id.recharge_choose_coin_layout6).performClick();
        // Confirming the editor while it is empty leaves no amount selected, so pay refuses with
        // the choose-an-amount toast.
        page.findViewById(R.id.charge_edit_confirm_btn).performClick();
        pay.performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // An amount above the maximum is cut to it.
        page.findViewById(R.id.recharge_choose_coin_layout6).performClick();
        EditText edit = (EditText) page.findViewById(R.id.charge_edit_view);
        edit.setText("1234567");
        // The editor caps input at 999999 yuan, and 999999 × 100 gives the 99999900 coins shown
        // next.
        assertEquals("999999", edit.getText().toString());
        page.findViewById(R.id.charge_edit_confirm_btn).performClick();
        assertEquals("99999900", text(page, R.id.recharge_choose_coins_tv));
        // No network.
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself offline; the order number is then
        // unchanged because pay stops before contacting the backend.
        shadowOf(cm).setActiveNetworkInfo(null);
        pay.performClick();
        assertEquals("网络不可用，请检查网络后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(lastOrder, BackendStub.state().getLastOrderNo());
        assertSame(login, ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);

        // The payer leaves Ping++ (canceled), or Ping++ says the channel is missing (invalid).
        String[][] ends = {{"cancel", "支付未完成"}, {"invalid", "请先安装微信客户端后再使用微信支付"}, {null, null}};
        for (String[] end : ends) {
            ShadowToast.reset();
            pay.performClick();
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            if (end[0] != null) {
                Intent data = new Intent();
                data.putExtra("pay_result", end[0]);
                // Feeds the result straight into the page, in the form the payment screen returns
                // it under its request code.
                page.onActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
            } else {
                // The payer backs out of the payment screen.
                page.onActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_CANCELED, null);
            }
            // Every ending, including the back-out, must close the waiting dialog at once, without
            // waiting for any background answer.
            assertFalse(waiting.isShowing());
            assertEquals(end[1], ShadowToast.getTextOfLatestToast());
            // The stand-in's own (unpaid) answer to this payment follows.
            ShadowToast.reset();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
        }

        // The charge cannot be created: the server is away.
        int port = BackendStub.start();
        BackendStub.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        try {
            ShadowToast.reset();
            pay.performClick();
            final Dialog waiting = ShadowDialog.getLatestDialog();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !waiting.isShowing();
                }
            });
            // A failed charge request ends the same way as an unpaid payment: the dialog closes
            // and the not-completed toast shows.
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts the backend for the tests that follow, even if an assertion failed.
            BackendStub.start();
        }
    }

    /** Logs 10001 in through QQ, opens the Mine tab and taps its recharge row. */
    private RechargeActivity openRecharge() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        // Login runs in the background; the account data turning enabled marks its end, and the
        // main activity is built only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginManager.getInstance(RuntimeEnvironment.getApplication()).getMineData().isEnabled();
            }
        });
        main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        main.findViewById(R.id.bottom_mine_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The Mine tab shows a fragment added under this tag; its recharge row is clicked
                // only once that fragment is visible.
                Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mineFragmentTag");
                return mine != null && mine.isVisible();
            }
        });
        main.findViewById(R.id.mine_recharge_layout).performClick();
        Intent intent;
        // The main activity may have started other activities first, so intents are skipped until
        // the recharge one comes up.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!RechargeActivity.class.getName().equals(intent.getComponent().getClassName()));
        // Robolectric does not launch started activities by itself, so the page is built from the
        // recorded intent.
        final RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.recharge_balance_des) != null;
            }
        });
        return page;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /**
     * Null-safe equality for order numbers, which are null before the stub has created any order.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

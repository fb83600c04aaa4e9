/*
 * Exercises the live room's chat, emoticon panel, gift panel, gift banners and back key against a
 * backend stub and an in-process IM server, with user 10001 logged in on Wi-Fi before each test.
 * Peers are extra IM sessions joined to room 101 that record every message they receive and can
 * send texts or commands as user 10003. Gifts from other users are made by posting to the gift
 * endpoint, and the app's reaction is awaited by polling view texts, toasts, dialogs and the
 * stub's balance. After each test, rooms are closed and every peer is disconnected. The Events
 * shadow replaces the analytics SDK's value-event call so the values it is given can be checked.
 */
package com.quanelor.live.player;

import static com.quanelor.live.AppTestSupport.*;
import static com.quanelor.live.player.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.emoticon.EmoticonSpan;
import com.quanelor.live.mine.RechargeActivity;
import com.quanelor.live.player.gift.GiftListStore;
import com.quanelor.live.player.model.ChatMessage;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.prefs.ConfigPrefs;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.BackendStub;
import stubs.backend.ImServer;

/** The room's chat and gifts and the back key, for logged-in user 10001 (小明). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveChatGiftTest.Events.class)
public class LiveChatGiftTest {

    /**
     * Posting to the app's own send-gift action makes the backend spend coins for any user; the
     * tests use this for gifts from others and for spending done outside the app.
     */
    private static final String GIFT = "http://service.example/gift!sendGift.action";

    /**
     * Every peer made during a test, so leave can disconnect them; peers are kept in a concurrent
     * list.
     */
    private final List<Peer> peers = new CopyOnWriteArrayList<Peer>();

    /** The starting data with user 10001 muted in room 102. */
    @BeforeClass
    public static void startBackend() throws Exception {
        PlayerTestSupport.startBackend(102, new JSONObject().put("muted", new JSONArray().put(10001)));
    }

    @Before
    public void loggedInOnWifi() {
        // The network type is set first, then the IM server must be ready before login, which
        // needs it.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        waitImReady();
        login();
    }

    @After
    public void leave() {
        // Closes the rooms before dropping the peers.
        PlayerTestSupport.closeRooms();
        for (Peer peer : peers) {
            ImServer.get().disconnect(peer);
        }
    }

    @Test
    public void joinsTheChatRoomAndQuitsOnLeaving() throws Exception {
        // The peer joins before the room opens, so it receives the join command the app sends on
        // entering.
        final Peer peer = peer("10003");
        ActivityController<PlayerActivity> controller = open(101);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return peer.find("joinChat") != null;
            }
        });
        // The join command's data is a JSON object carrying the joiner's nickname and user id as
        // strings.
        JSONObject join = new JSONObject(((CommandNotificationMessage) peer.find("joinChat")).getData());
        assertEquals("小明", join.getString("nickName"));
        assertEquals("10001", join.getString("vsUserId"));
        assertTrue(ImServer.get().members("101").contains("10001"));
        // The viewer count follows the IM "online" command: 50 + 20 + three members.
        peer("10002");
        waitText(controller.get().tabLayout, "观众(73)");

        // Destroying the activity must make the app leave the IM chat room, which the wait below
        // observes on the server.
        controller.pause().stop().destroy();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ImServer.get().members("101").contains("10001");
            }
        });
    }

    @Test
    public void sendsAChatLineAndAMutedUserIsTold() {
        final Peer peer = peer("10003");
        PlayerActivity room = openJoined(101);
        room.playerController.chatEditText.setText("大家好");
        click(room, R.id.chat_send_btn);
        // A sent line shows locally at once, with the user's badge codes around the nickname.
        waitText(room.getWindow().getDecorView(), "[badge205]小明[badge401]: 大家好");
        assertTrue(peer.find("大家好") instanceof TextMessage);
        assertEquals("", room.playerController.chatEditText.getText().toString());

        // 10001 is muted in room 102: the IM answers 23408 and the forbid toast shows.
        PlayerActivity muted = openJoined(102);
        muted.playerController.chatEditText.setText("hi");
        click(muted, R.id.chat_send_btn);
        waitToast("您已被禁言");
    }

    @Test
    public void receivesTextWelcomeAndGiftLines() throws Exception {
        PlayerActivity room = openJoined(101);
        Peer peer = peer("10003");
        // A text whose extra carries user info shows as "nickname: text", a joinChat command shows
        // a welcome line, and a posted gift shows a line naming sender, host, count and gift.
        peer.say("你好[ziya]");
        peer.send(CommandNotificationMessage.obtain("joinChat", "{\"nickName\":\"土豪金\",\"vsUserId\":\"10003\"}"));
        post(GIFT, "roomId=101&vsId=10003&showerId=20001&giftId=4&giftNum=2&imId=10003");
        waitText(room.getWindow().getDecorView(), "土豪金: 你好[ziya] | 欢迎土豪金进入直播间 | 土豪金 送给主播甜心 2个跑车 | ");
        ViewGroup list = (ViewGroup) room.findViewById(R.id.chat_recycler_view);
        Spanned line = (Spanned) ((TextView) list.getChildAt(0)).getText();
        EmoticonSpan[] spans = line.getSpans(0, line.length(), EmoticonSpan.class);
        assertEquals(1, spans.length);
        // The code "[ziya]" is six characters at the end of the line, so its single span starts at
        // the line length minus 6.
        assertEquals(line.length() - 6, line.getSpanStart(spans[0]));

        // A text without user info, an unreadable gift and a gift without its images.
        peer.send(TextMessage.obtain("无名"));
        peer.send(CommandNotificationMessage.obtain("gift", "{"));
        peer.send(CommandNotificationMessage.obtain("gift", "[{\"giftId\":4,\"giftNum\":1,\"sendUserName\":\"土豪金\",\"giftName\":\"跑车\"}]"));
        waitText(list, "土豪金 送给主播甜心 2个跑车 | : 无名 | 土豪金 送给主播甜心 1个跑车 | ");
        // A badge code shows its own picture.
        peer.say("[badge223]");
        waitText(room.getWindow().getDecorView(), "1个跑车 | 土豪金: [badge223] | ");
        // The badge line is the last child of the chat list.
        line = (Spanned) ((TextView) list.getChildAt(list.getChildCount() - 1)).getText();
        spans = line.getSpans(0, line.length(), EmoticonSpan.class);
        assertEquals(R.mipmap.badge223, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chatListKeepsTheLatestHundredLines() {
        openJoined(101);
        Peer peer = peer("10003");
        // Sends 101 lines, m0 to m100; with a cap of 100, m0 is dropped and m1 becomes the first
        // line.
        for (int i = 0; i <= 100; i++) {
            peer.say("m" + i);
        }
        final LinkedList messages = PlayerDataManager.getInstance(app()).getMessages();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() == 100 && ((ChatMessage) messages.getLast()).getText().toString().endsWith(": m100");
            }
        });
        assertEquals("土豪金: m1", ((ChatMessage) messages.getFirst()).getText().toString());
    }

    @Test
    public void emoticonGridInsertsAndDeletesWholeCodes() {
        // The emoticon panel is opened without waiting to join the chat.
        PlayerActivity room = open(101).get();
        click(room, R.id.chat_emoticon_btn);
        assertTrue(room.playerController.isEmoticonShown());
        ViewPager pager = (ViewPager) room.findViewById(R.id.chat_emoticon_viewpager);
        ViewGroup dots = (ViewGroup) room.findViewById(R.id.chat_emoticon_point_group);
        // One indicator dot per pager page.
        assertEquals(pager.getAdapter().getCount(), dots.getChildCount());

        EditText edit = room.playerController.chatEditText;
        edit.setText("ab");
        edit.setSelection(1);
        // The code is inserted at the cursor (position 1), so "ab" becomes "a" + "[ziya]" + "b".
        cell(pager, "[ziya]").performClick();
        assertEquals("a[ziya]b", edit.getText().toString());
        // Position 7 is just after the inserted code (1 + 6 characters).
        edit.setSelection(7);
        pager.setCurrentItem(1);
        // Idling the looper lets the page change take effect, after which the second dot shows the
        // checked drawable.
        PlayerTestSupport.idle();
        assertTrue(shows((ImageView) dots.getChildAt(1), R.drawable.emoticon_point_checked));
        View delete = cell(pager, "delete");
        // A delete with the cursor after an emoticon code removes all six characters at once; the
        // next delete removes the single "a", leaving "b".
        delete.performClick();
        assertEquals("ab", edit.getText().toString());
        delete.performClick();
        assertEquals("b", edit.getText().toString());
    }

    @Test
    public void giftPanelChoosesAndSendsOrAsksToRecharge() {
        PlayerActivity room = openJoined(101);
        ChatGiftPanel panel = room.playerController;
        click(room, R.id.chat_gift_btn);
        assertTrue(panel.isGiftPanelShown());
        // Gifts come five to a page, so two dots mean two pages of gifts.
        assertEquals(2, ((ViewGroup) room.findViewById(R.id.chat_gift_show_point_group)).getChildCount());
        // 城堡 costs 50000: the balance dialog opens instead of sending.
        gift(panel, 6).performClick();
        click(room, R.id.chat_gift_send_btn);
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("余额不足，赠送1个城堡需要先充值"));
        dialog.findViewById(R.id.gift_balance_cancel_btn).performClick();
        assertFalse(dialog.isShowing());

        // 18 棒棒糖 at 10 coins: sent, the balance falls by 180 and the label follows.
        long before = BackendStub.state().getBalance(10001);
        gift(panel, 1).performClick();
        // The count box chosen here selects 18 gifts, giving the 180-coin drop checked below.
        click(room, R.id.chat_gift_num_2_cb);
        click(room, R.id.chat_gift_send_btn);
        waitToast("礼物赠送成功");
        waitBalance(panel, before - 180);
        assertEquals(before - 180, BackendStub.state().getBalance(10001));
        // The chosen gift is remembered by id; the gift at index 1 has id 2.
        assertEquals(2, ConfigPrefs.getSelectedGiftId(room));
        assertFalse(panel.isGiftPanelShown());
    }

    /** Before the gift list has loaded no gift is chosen: sending does nothing. */
    @Test
    public void sendingBeforeTheGiftListLoadsDoesNothing() throws Exception {
        // Waits for the gift list to load, keeps a copy, then saves an empty list so the panel has
        // nothing to choose; the copy is put back in finally for later tests.
        final GiftListStore store = GiftListStore.getInstance(app());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.getGifts().size() > 0;
            }
        });
        ArrayList gifts = new ArrayList(store.getGifts());
        store.saveGifts(new JSONArray());
        try {
            // An unknown room: no room info comes, so the list is not fetched again.
            PlayerActivity room = open(999).get();
            click(room, R.id.chat_gift_btn);
            click(room, R.id.chat_gift_send_btn);
            // With no gift chosen the send button does nothing, and the panel stays open.
            assertTrue(room.playerController.isGiftPanelShown());
        } finally {
            store.getGifts().addAll(gifts);
        }
    }

    @Test
    public void backendShortOfCoinsAnswers5001AndTheDialogOpens() throws Exception {
        PlayerActivity room = openJoined(101);
        long balance = BackendStub.state().getBalance(10001);
        // The panel must show the live balance before the backend is drained behind the app's
        // back.
        waitBalance(room.playerController, balance);
        // The same account spends elsewhere: the backend keeps 999, the app still counts more.
        post(GIFT, "roomId=101&vsId=10001&showerId=20001&giftId=1&imId=&giftNum=" + (balance - 999));
        click(room, R.id.chat_gift_btn);
        // Index 3 is the 跑车 gift; the app's cached balance still covers it, so the request reaches
        // the backend, and the backend's short-of-coins answer must open the same dialog as the
        // local check.
        gift(room.playerController, 3).performClick();
        click(room, R.id.chat_gift_send_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = latestDialog();
                return dialog != null && dialog.isShowing()
                        && texts(dialog.getWindow().getDecorView()).startsWith("余额不足，赠送1个跑车");
            }
        });
        assertEquals(999, BackendStub.state().getBalance(10001));
    }

    @Test
    public void giftBannersShowAtMostThreeAtATime() throws Exception {
        PlayerActivity room = openJoined(101);
        // The window manager's and display's part, left out by Robolectric: the window is shown
        // (layout transitions run; their end starts the counting) and frames are drawn.
        View screen = room.getWindow().getDecorView();
        screen.getViewRootImpl().dispatchAppVisibility(true);
        // Drawing a full-window frame each step lets frame-driven animations advance.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 1; i <= 4; i++) {
            post(GIFT, "roomId=101&vsId=10003&showerId=20001&giftId=1&imId=10003&giftNum=" + i);
        }
        GiftAnimContainer banners = room.giftAnimContainer;
        waitText(banners, "土豪金");
        Set<View> seen = new HashSet<View>();
        int most = 0;
        // Runs up to 200 steps of 100 ms of main-looper time (20 s), stopping once all four
        // banners have been seen and all have left; most is the highest number on screen at once.
        for (int step = 0; step < 200 && (seen.size() < 4 || banners.getChildCount() > 2); step++) {
            most = Math.max(most, banners.getChildCount() - 2);
            for (int i = 2; i < banners.getChildCount(); i++) {
                seen.add(banners.getChildAt(i));
            }
            screen.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, most);
        assertEquals(4, seen.size());
        assertEquals(2, banners.getChildCount());
    }

    @Test
    public void balanceLabelFollowsTheAccountAndOpensRecharge() throws Exception {
        long balance = BackendStub.state().getBalance(10001);
        // One coin is spent before the room opens, so the panel must fetch the current balance
        // (balance − 1) and not an older one.
        post(GIFT, "roomId=101&vsId=10001&showerId=20001&giftId=1&imId=&giftNum=1");
        PlayerActivity room = open(101).get();
        waitBalance(room.playerController, balance - 1);
        // Clicking the balance row starts the recharge page.
        click(room, R.id.chat_give_gift_recharge_layout);
        Intent recharge = shadowOf(room).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
    }

    @Test
    public void inputLimitsChatLengthAndGiftCount() {
        PlayerActivity room = open(101).get();
        EditText edit = room.playerController.chatEditText;
        // Latin text is cut to 20 characters and Chinese text to 10, so the length cap depends on
        // the kind of character typed.
        edit.setText("abcdefghijklmnopqrstuvwxy");
        assertEquals("abcdefghijklmnopqrst", edit.getText().toString());
        edit.setText("一二三四五六七八九十一二三四五");
        assertEquals("一二三四五六七八九十", edit.getText().toString());

        click(room, R.id.chat_gift_btn);
        // Choosing the other-count option turns the chat editor into a number field whose text is
        // mirrored into the count box.
        click(room, R.id.chat_gift_num_other_cb);
        TextView other = room.playerController.giftNumOtherBox;
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        // Leading zeros are dropped ("007" becomes "7"), and counts above 9999 are cut to 9999,
        // which is also stored as an int in the box's tag.
        edit.setText("007");
        assertEquals("7", edit.getText().toString());
        assertEquals("7", other.getText().toString());
        edit.setText("123456");
        assertEquals("9999", edit.getText().toString());
        assertEquals(9999, other.getTag());
        // Counts too large for an int, typed in one go or pasted after the second digit.
        edit.setText("12345678901");
        assertEquals("9999", edit.getText().toString());
        edit.setText("12");
        edit.getText().append("345678901234");
        assertEquals("9999", edit.getText().toString());
    }

    /** Declared and able to open; nothing in the app starts it or reads its result. */
    @Test
    public void chatEditTextActivityTakesAGiftCount() {
        // With showType 2 the screen's editor is a number field with the same 9999 cap as the gift
        // panel.
        Intent intent = new Intent(app(), ChatEditTextActivity.class).putExtra("showType", 2);
        ChatEditTextActivity screen = Robolectric.buildActivity(ChatEditTextActivity.class, intent).setup().get();
        EditText edit = (EditText) screen.findViewById(R.id.chat_edit_view);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        edit.setText("12345678901");
        assertEquals("9999", edit.getText().toString());
        edit.setText("12");
        edit.getText().append("345678901234");
        assertEquals("9999", edit.getText().toString());
        edit.setText("12345");
        assertEquals("9999", edit.getText().toString());
        // Sending finishes the screen with result code 1 and the count in the sendGiftNum extra.
        click(screen, R.id.chat_send_btn);
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(1, shadow.getResultCode());
        assertEquals(9999, shadow.getResultIntent().getIntExtra("sendGiftNum", 0));
    }

    @Test
    public void backKeyLeavesFullScreenClosesPanelsThenExitsOnASecondPress() throws Exception {
        ActivityController<PlayerActivity> controller = open(101);
        PlayerActivity room = controller.get();
        // Each back press first closes whatever is open: the gift panel, then the emoticon panel.
        click(room, R.id.chat_gift_btn);
        room.onBackPressed();
        assertFalse(room.playerController.isGiftPanelShown());
        click(room, R.id.chat_emoticon_btn);
        room.onBackPressed();
        assertFalse(room.playerController.isEmoticonShown());

        room.onFullScreenClick();
        // rotate applies the orientation qualifier as a configuration change; in landscape full
        // screen, back only requests portrait.
        rotate(controller, "+land");
        room.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        rotate(controller, "+port");

        // With nothing open, the first press only shows the press-again toast.
        room.onBackPressed();
        assertEquals("再按一次退出直播间", ShadowToast.getTextOfLatestToast());
        // After more than 2 s the next press counts as a first press again and only repeats the
        // toast; an immediate second press then finishes the room.
        Thread.sleep(2100);
        room.onBackPressed();
        assertFalse("more than 2 s later only the toast shows again", room.isFinishing());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    /** Leaving the room reports the watch and the chat for the user by id. */
    @Test
    public void leavingReportsWatchAndChatForTheUser() {
        ActivityController<PlayerActivity> controller = open(101);
        final PlayerActivity room = controller.get();
        // Waits until the room's host info has loaded, then clears earlier events so only those
        // reported on leaving remain.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.currentArtist != null;
            }
        });
        Events.values.clear();
        controller.pause().stop().destroy();
        assertEquals("10001", Events.values.get("live_watch").get("uid"));
        assertEquals("10001", Events.values.get("live_chat").get("uid"));
    }

    // ------------------------------------------------------------------ helpers

    /** The analytics SDK's part: keeps the last event reported with a value, by event id. */
    @Implements(MobclickAgent.class)
    public static class Events {
        /**
         * Static and shared across tests: it keeps only the last map per event id, and the value
         * argument is dropped.
         */
        static final Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();

        @Implementation
        protected static void onEventValue(Context context, String id, Map<String, String> map, int value) {
            values.put(id, map);
        }
    }

    /** Another member of room 101, on the IM stand-in. */
    private Peer peer(String userId) {
        // Issues a token for the user, connects this session with it and joins room 101, recording
        // the peer for leave.
        Peer peer = new Peer();
        ImServer.get().connect(ImServer.get().issueToken(userId), peer);
        ImServer.get().join(peer, "101");
        peers.add(peer);
        return peer;
    }

    private static void waitBalance(final ChatGiftPanel panel, final long balance) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return panel.giftBalanceText.getText().toString().equals("余额：" + balance);
            }
        });
    }

    private static View gift(ChatGiftPanel panel, int index) {
        // Gifts come five to a page: index / 5 picks the page and index % 5 the cell on it.
        ViewGroup page = (ViewGroup) panel.giftPageViews.get(index / 5);
        return page.getChildAt(index % 5).findViewById(R.id.chat_gift_show_item_iv);
    }

    /** The laid-out emoticon cell with this text on the pager's pages. */
    private static View cell(ViewPager pager, String text) {
        // Only searches pages the pager has laid out as children; an absent code fails the test.
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = (GridView) pager.getChildAt(p);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (text.equals(((EmoticonView) grid.getChildAt(i)).getEmoticonText())) {
                    return grid.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no emoticon cell " + text);
    }

    private static class Peer implements ImServer.Session {
        final List<Message> received = new CopyOnWriteArrayList<Message>();

        public void deliver(Message message) {
            received.add(message);
        }

        public void kicked() {
        }

        void send(MessageContent content) {
            // Every send must be accepted by the IM server with its OK code.
            assertEquals(ImServer.OK, ImServer.get().send(this, "101", content));
        }

        void say(String text) {
            TextMessage message = TextMessage.obtain(text);
            // The app reads the sender's nickname and id from the userInfo in the message's extra
            // JSON.
            message.setExtra("{\"userInfo\":{\"nickName\":\"土豪金\",\"vsId\":10003}}");
            send(message);
        }

        /** A received text with this content or command with this name. */
        MessageContent find(String key) {
            for (Message message : received) {
                MessageContent content = message.getContent();
                // Texts match by content and other messages by command name.
                if (content instanceof TextMessage ? key.equals(((TextMessage) content).getContent())
                        : key.equals(((CommandNotificationMessage) content).getName())) {
                    return content;
                }
            }
            return null;
        }
    }
}

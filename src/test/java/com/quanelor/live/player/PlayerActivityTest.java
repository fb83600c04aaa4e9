/*
 * Exercises PlayerActivity as a visitor against a backend stub whose data is the default set with
 * room 106's stream address and live code emptied. Every test opens rooms through
 * PlayerTestSupport.open, which records their controllers. Before each test the network is set to
 * Wi-Fi and the IM connection is awaited. After each test the rooms are destroyed, and if a login
 * happened the user is logged out and IM awaited again. Tests cover playback, not-started and
 * failing rooms, the mobile-data dialog, controls and rotation, tabs, and the follow flow with
 * login.
 */
package com.quanelor.live.player;

import static com.quanelor.live.AppTestSupport.*;
import static com.quanelor.live.player.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.prefs.ConfigPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** The live room for a visitor: play, data dialog, controls, tabs, follow. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /** The starting data with room 106 not broadcasting (no stream address). */
    @BeforeClass
    public static void startBackend() throws Exception {
        // Only room 106 is changed: the edited data goes to a temp file, and the stub is pointed
        // at it through a system property before it starts.
        PlayerTestSupport.startBackend(106, new JSONObject().put("urlIn", "").put("liveCode", ""));
    }

    @Before
    public void onWifi() {
        // Wi-Fi is the default, so rooms play without the mobile-data dialog;
        // mobileDataDialogLeavesOrPlays switches to mobile itself.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        waitImReady();
    }

    /** Leaves the rooms; after the follow test's login, logs out (the Mine page's path). */
    @After
    public void leaveAndLogOut() {
        PlayerTestSupport.closeRooms();
        // Logout makes a new IM connection, which is awaited here so the next test starts after
        // it.
        if (LoginManager.getInstance(app()).getMineData().isEnabled()) {
            LoginManager.getInstance(app()).logout();
            waitImReady();
        }
    }

    @Test
    public void openRoomPlaysItsStream() {
        final PlayerActivity room = open(101).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the video plays and the loading image is gone.
                return room.playerView.videoView.isPlaying() && room.playerView.loadingImage.getVisibility() == View.GONE;
            }
        });
        assertEquals("rtmp://live.example/live/room101", room.playerView.getRtmpPath());
        // texts joins the shown texts with " | "; the title and actor name are the ones open
        // passes to ActivityLauncher.openPlayer.
        assertTrue(texts(room.getWindow().getDecorView()).startsWith("欢乐夜聊 | 主播甜心 | "));
    }

    @Test
    public void roomNotStartedOrFailingToLoad() {
        final PlayerActivity notStarted = open(106).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Room 106 has an empty urlIn in the edited data, so the loading image shows the
                // not-started picture instead of a stream.
                return shows(notStarted.playerView.loadingImage, R.mipmap.player_actor_not_start_yet);
            }
        });
        // An unknown room: loaded three times, then the net-error image shows.
        final PlayerActivity failing = open(999).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(failing.playerView.coverImage, R.mipmap.player_net_error);
            }
        });
        assertEquals(3, failing.attemptCount);
        assertFalse(notStarted.playerView.videoView.isPlaying() || failing.playerView.videoView.isPlaying());
    }

    @Test
    public void mobileDataDialogLeavesOrPlays() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        final PlayerActivity room = open(101).get();
        // On mobile data, opening the room shows an AlertDialog whose message starts with
        // player_dialog_message.
        AlertDialog dialog = PlayerTestSupport.latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith(room.getString(R.string.player_dialog_message)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the artist data first shows that the stream is held back by the
                // dialog, not by a slow load.
                return room.currentArtist != null;
            }
        });
        assertFalse("no stream before the choice", room.playerView.videoView.isPlaying());
        // The negative button plays on mobile data; the positive one, used for room 102 below,
        // leaves the room.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(room.playerView.videoView.isPlaying());

        PlayerActivity leaving = open(102).get();
        PlayerTestSupport.<AlertDialog>latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void playerControls() {
        ActivityController<PlayerActivity> controller = open(101);
        PlayerActivity room = controller.get();
        PlayerView player = room.playerView;
        // The first tap hides controlLayout and the second shows it again, so the controls start
        // visible.
        player.performClick();
        assertEquals(View.INVISIBLE, player.controlLayout.getVisibility());
        player.performClick();
        assertEquals(View.VISIBLE, player.controlLayout.getVisibility());

        // Controls are reached by position: child 3 of controlLayout holds the buttons (full
        // screen at 0, mute at 1), and child 0 is back. A change in layout order breaks these
        // casts.
        ViewGroup buttons = (ViewGroup) player.controlLayout.getChildAt(3);
        ImageView fullScreen = (ImageView) buttons.getChildAt(0);
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        // The requested orientation is only checked; rotate applies landscape qualifiers and a
        // configuration change so the player actually moves.
        rotate(controller, "+land");
        // In landscape the player sits two levels under the content view, filling the screen.
        assertSame(room.findViewById(android.R.id.content), player.getParent().getParent());
        assertTrue(shows(fullScreen, R.mipmap.player_full_screen_btn_checked));
        View back = player.controlLayout.getChildAt(0);
        // In landscape, back returns to portrait; the second back tap below, in portrait, finishes
        // the activity.
        back.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        rotate(controller, "+port");
        // In portrait the player is again the first child of the container above the tab layout.
        assertSame(player, ((ViewGroup) room.tabLayout.getParent().getParent()).getChildAt(0));
        assertTrue(shows(fullScreen, R.mipmap.player_full_screen_btn_nor));

        ImageView mute = (ImageView) buttons.getChildAt(1);
        mute.performClick();
        // The mute state is stored in ConfigPrefs and mirrored by the button image; the second tap
        // clears both.
        assertTrue(ConfigPrefs.isMuted(room) && shows(mute, R.mipmap.player_mute_btn_checked));
        mute.performClick();
        assertFalse(ConfigPrefs.isMuted(room) || !shows(mute, R.mipmap.player_mute_btn_nor));

        back.performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndTheChatBarShowsOnlyOnChat() {
        final PlayerActivity room = open(101).get();
        // Once the room is loaded. Its viewer count, 70 or 71, depends on whether the server read
        // it before or after the IM join, so it is not waited for (LiveChatGiftTest follows it).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room.currentArtist != null;
            }
        });
        idle();
        // Clicks go to tabs 1, 2, 0 in turn ((i + 1) % 3), so the chat bar is invisible on tabs 1
        // and 2 and visible only on tab 0.
        int[] expected = {View.INVISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            room.tabLayout.getChildAt((i + 1) % 3).performClick();
            idle();
            assertEquals(expected[i], room.playerController.chatEditLayout.getVisibility());
        }
    }

    @Test
    public void actorTabShowsTheRoomsActor() {
        PlayerActivity room = open(101).get();
        room.tabLayout.getChildAt(2).performClick();
        waitText(room.getWindow().getDecorView(), "主播甜心 | ");
        String texts = texts(room.getWindow().getDecorView());
        assertTrue(texts, texts.contains("40 | 距离下一级还差60") && texts.contains("10 | 距离下一级还差190")
                && texts.contains("欢迎来到主播甜心的直播间，喜欢就关注吧！"));
        // Room 101's actor list holds exactly one item.
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.actor_recycler_view)).getAdapter().getItemCount());

        // Another room's actor tab; this room's tab, built again, still shows its own actor.
        PlayerActivity other = open(102).get();
        other.tabLayout.getChildAt(2).performClick();
        waitText(other.getWindow().getDecorView(), "欢迎来到主播阿杰的直播间，喜欢就关注吧！");
        // Leaving tab 2 removes actor_recycler_view, so returning rebuilds the page. The check
        // then shows that it holds room 101's actor, not that of room 102, which was opened last.
        room.tabLayout.getChildAt(0).performClick();
        idle();
        assertNull(room.findViewById(R.id.actor_recycler_view));
        room.tabLayout.getChildAt(2).performClick();
        idle();
        texts = texts(room.getWindow().getDecorView());
        assertTrue(texts, texts.contains("欢迎来到主播甜心的直播间") && !texts.contains("阿杰"));
    }

    @Test
    public void viewersTabShowsTodaysAndTotalRanking() {
        PlayerActivity room = open(101).get();
        room.tabLayout.getChildAt(1).performClick();
        // The first ranking shown has the second viewer at 99; btn_right switches to the other
        // list, where the same viewer has 349.
        waitText(room.getWindow().getDecorView(), "1   | 土豪金 | 2000秀币 | 2   | 小明 | 99秀币 | ");
        room.findViewById(R.id.btn_right).performClick();
        waitText(room.getWindow().getDecorView(), "1   | 土豪金 | 2000秀币 | 2   | 小明 | 349秀币 | ");
    }

    @Test
    public void followNeedsLoginThenUnfollowConfirmsAndFollowCounts() {
        PlayerActivity room = open(101).get();
        View follow = room.findViewById(R.id.player_attention_layout);
        // The follow layout shows the button label and then the follower count, here 2 before any
        // login.
        waitText(follow, "+关注 | 2 | ");
        // A visitor is sent to login; after it the state is asked again: 10001 follows 101.
        follow.performClick();
        Intent login = shadowOf(room).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login below reads this property as the QQ openid, which maps to user 10001.
        System.setProperty("stubs.qq.openid", "QQOPENID10001");
        // The Applications' IM connect callbacks, held weakly by ChatManager, log in again after
        // this login's reconnect; a late state check could then answer "followed" after the
        // unfollow below. The collection drops them.
        System.gc();
        // Login is built from the Intent the room sent, as a tap in the app would start it.
        Robolectric.buildActivity(LoginActivity.class, login).setup().get().findViewById(R.id.login_qq_btn).performClick();
        waitText(follow, "已关注 | 2 | ");
        // Waits until IM has reconnected as user 10001 before the unfollow.
        waitIm("10001");

        follow.performClick();
        AlertDialog confirm = PlayerTestSupport.latestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).startsWith("确定不再关注该主播吗？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unfollowing drops the count from 2 to 1, and the stub state agrees.
        waitText(follow, "+关注 | 1 | ");
        assertFalse(BackendStub.state().isFollowing(10001, 101));

        // Following again needs no confirmation; the count returns to 2 with a toast.
        follow.performClick();
        waitText(follow, "已关注 | 2 | ");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStub.state().isFollowing(10001, 101));
    }
}

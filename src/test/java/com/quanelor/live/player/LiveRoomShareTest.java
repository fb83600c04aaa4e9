/*
 * Opens live room 101 in a PlayerActivity under Robolectric, finds its share button by its
 * drawable, and checks that tapping it starts ShareActivity. That one share Intent then builds two
 * separate ShareActivity instances, one per target. The QQ button ends with a toast and the
 * activity finishing. The WeChat button finishes the activity and starts WXEntryActivity from the
 * Application, with a send-message command and a transaction id beginning "share".
 */
package com.quanelor.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.R;
import com.quanelor.live.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Sharing from the live room. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomShareTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void shareButtonSharesToQqAndWeChat() {
        PlayerActivity player = openRoom(101);
        // The share button is not looked up by id; it is found by walking the decor view for the
        // ImageView drawn from player_share_btn.
        findShareButton(player.getWindow().getDecorView()).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // Each target gets a fresh ShareActivity from the same Intent because a tap finishes the
        // activity, as the assertions after each click check.
        ShareActivity qq = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        qq.findViewById(R.id.share_qq_friends_btn).performClick();
        // Queued main-looper tasks run before the toast is read, so a result posted to the looper
        // is shown first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());

        ShareActivity wx = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        wx.findViewById(R.id.share_weixin_friends_btn).performClick();
        assertTrue(wx.isFinishing());
        // The WeChat answer is started from the Application, not from the ShareActivity, so it is
        // read from the Application's shadow.
        Intent answer = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, answer.getIntExtra("_wxapi_command_type", 0));
        assertTrue(answer.getStringExtra("_wxapi_baseresp_transaction").startsWith("share"));
    }

    private static PlayerActivity openRoom(int roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("playRoomId", roomId);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first ImageView, in child order, whose drawable was
     * created from player_share_btn. It returns null if there is none, and the caller's
     * performClick then throws NullPointerException.
     */
    private static View findShareButton(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.player_share_btn) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShareButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

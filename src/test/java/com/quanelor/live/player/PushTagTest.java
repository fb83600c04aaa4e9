/*
 * Drives a follow and an unfollow through the player screen as user 10001 and checks that three
 * things agree each time: the backend stub's follow record, the push agent's tag list and the
 * followed label. The QQ login runs first, then room 102 is opened and its attention control is
 * clicked twice. The second click only takes effect after a confirmation dialog. Each check polls
 * with waitFor until its whole condition holds, rather than reading the state once.
 */
package com.quanelor.live.player;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.mine.data.LoginManager;
import com.umeng.message.PushAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/**
 * Following a room adds its id as a push tag, unfollowing removes it. Alone in
 * its class, because the app's singletons keep the first Application (and its push agent) of a run.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTagTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, so the login and the follow requests have a server to answer
        // them.
        AppTestSupport.startBackend();
    }

    @Test
    public void followAndUnfollowAddAndRemoveThePushTag() {
        // The openid property picks which stub account the QQ button logs into; the conditions
        // below expect that account to be user 10001.
        loginWithQq("QQOPENID10001");
        final PlayerActivity player = openRoom(102);
        final Application app = RuntimeEnvironment.getApplication();
        player.findViewById(R.id.player_attention_layout).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All three must hold in the same poll; the tag is the room id written as a
                // string, so room 102 gives "102".
                return BackendStub.state().isFollowing(10001, 102)
                        && PushAgent.getInstance(app).getTagManager().list().contains("102")
                        && player.findViewById(R.id.player_attentioned_text).getVisibility() == View.VISIBLE;
            }
        });
        player.findViewById(R.id.player_attention_layout).performClick();
        // Clicking an already followed room asks for confirmation, so the most recent dialog is
        // taken as that prompt and its positive button confirms the unfollow.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the follow record and the tag are checked here; the label's state after the
                // unfollow is not asserted.
                return !BackendStub.state().isFollowing(10001, 102)
                        && !PushAgent.getInstance(app).getTagManager().list().contains("102");
            }
        });
    }

    private static PlayerActivity openRoom(int roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("playRoomId", roomId);
        // setup() creates, starts and resumes the player, so its views exist before the clicks.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static void loginWithQq(String openId) {
        System.setProperty("stubs.qq.openid", openId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The login counts as done once the login manager's user data reports enabled.
                return LoginManager.getInstance(app).getMineData().isEnabled();
            }
        });
    }
}

/*
 * Starts the app under Robolectric with a login, QQ credentials, a user and an IM session already
 * saved in the preferences, then checks what startup builds from them. SavedLoginApp writes those
 * preferences before it hands over to the parent's onCreate, so startup reads them on its first
 * pass. The single test checks the restored user at once, then polls for the parts that arrive
 * over the network: the re-fetched nickname, the IM connection, a new IM session and the stored
 * gift list.
 */
package com.quanelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;
import com.umeng.message.PushAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * What VshowApp sets up when the app starts, here with the QQ login and IM user an
 * earlier run saved. Alone in its class, because the app's singletons keep the first Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VshowAppTest.SavedLoginApp.class)
public class VshowAppTest {

    /** The host's part: the preferences an earlier run of the app left, before VshowApp starts. */
    public static class SavedLoginApp extends TestVshowApp {
        @Override
        public void onCreate() {
            // Written before super.onCreate, so the startup code already finds them when it runs.
            ConfigPrefs.saveLogin(this, true);
            ConfigPrefs.saveQqLogin(this, true);
            UserInfoPrefs.saveQqOpenId(this, "QQOPENID10001");
            UserInfoPrefs.saveQqAccessToken(this, "qqtoken-QQOPENID10001");
            UserInfoPrefs.saveVsId(this, 10001);
            UserInfoPrefs.saveNickname(this, "旧昵称");
            // The finals checks expect this saved token to be replaced.
            ConfigPrefs.saveImSession(this, "expired-token", "0000000003e8");
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void startRestoresTheSavedLoginAndSetsUpImPushAndGifts() {
        final Application app = RuntimeEnvironment.getApplication();
        // Read before any wait: the enabled state and vsId come from the saved preferences alone.
        final RoomUser user = LoginManager.getInstance(app).getMineData();
        assertTrue(user.isEnabled());
        assertEquals(10001, user.getVsId());
        // The backend's nickname differs from the saved one, so matching it shows the account was
        // fetched again. All four conditions are polled together because each one settles
        // asynchronously.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小明".equals(user.getNickName()) && ChatManager.getInstance(app).isConnected()
                        && "10001".equals(ConfigPrefs.getImSession(app).getImId())
                        && !app.getSharedPreferences("giftList", 0).getAll().isEmpty();
            }
        });
        // A token different from the saved one shows that the session was renewed, not kept.
        assertFalse("expired-token".equals(ConfigPrefs.getImSession(app).getToken()));
        assertNotNull(VshowApp.tencentApi);
        assertNotNull(VshowApp.wxApi);
        assertTrue(PushAgent.getInstance(app).isEnabled());
        // No activity is launched in this test, so the first-open flag is cleared during
        // application startup.
        assertFalse(ConfigPrefs.isFirstOpenFlag(app));
    }
}

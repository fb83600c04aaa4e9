package com.quanelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** QQ and WeChat login through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    private Application app;

    /**
     * Methods share the app's singletons: each starts logged out, with no identity set. Their
     * IM connections are waited for, so none meets the next step.
     */
    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        System.clearProperty("stubs.qq.openid");
        System.clearProperty("stubs.wx.openid");
        AppTestSupport.waitIm(null);
        // The Applications' IM connect callbacks, held weakly by ChatManager, log in again after
        // each connect; one meeting a test's login empties the reply that login reads. The
        // collection drops them, and earlier methods' listeners.
        System.gc();
        logOut();
    }

    /** After a login's IM connection, logs out, so the next method's start restores no login. */
    @After
    public void loggedOutAgain() {
        if (user().isEnabled()) {
            AppTestSupport.waitIm(Integer.toString(user().getVsId()));
            logOut();
        }
    }

    @Test
    public void qqLoginFromTheMineHeader() {
        System.setProperty("stubs.qq.openid", "QQOPENID10001");
        final VshowActivity main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.bottom_mine_layout).performClick();
        main.findViewById(R.id.mine_user_logo_iv).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(login.getString(R.string.Login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(user().isEnabled());
        assertEquals(10001, user().getVsId());
        assertEquals("小明", user().getNickName());
    }

    @Test
    public void qqLoginAgainWhileTheQqSessionIsStillValid() {
        System.setProperty("stubs.qq.openid", "QQOPENID10001");
        for (int i = 0; i < 2; i++) {
            // The second time the app was logged out (as a kick from another device does) while
            // the QQ session stays valid.
            logOut();
            final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.login_qq_btn).performClick();
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return login.isFinishing();
                }
            });
            assertTrue(VshowApp.tencentApi.isSessionValid());
            assertTrue(user().isEnabled());
            AppTestSupport.waitIm("10001");
        }
    }

    @Test
    public void weChatLoginThroughWxEntryActivity() {
        System.setProperty("stubs.wx.openid", "wxopenid10002");
        // ActivityLauncher.requireLogin opens this screen once the IM session is there.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !TextUtils.isEmpty(ConfigPrefs.getImSession(app).getToken());
            }
        });
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_wx_btn).performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        // Back from WeChat, the login screen closes.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user().isEnabled() && user().getVsId() == 10002;
            }
        });
        assertEquals("小红", user().getNickName());
    }

    @Test
    public void refusedSignInsLeaveTheUserLoggedOut() {
        // QQ with no identity set: login fails and the screen closes.
        final LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        qq.findViewById(R.id.login_qq_btn).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qq.isFinishing();
            }
        });
        assertEquals(qq.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // WeChat denies the sign-in: back from WeChat the screen closes and nothing is logged in.
        ActivityController<LoginActivity> wx = Robolectric.buildActivity(LoginActivity.class).setup();
        wx.get().findViewById(R.id.login_wx_btn).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        wx.pause().resume();
        assertTrue(wx.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(user().isEnabled());
    }

    private void logOut() {
        LoginManager.getInstance(app).logout();
        AppTestSupport.waitIm(null);
    }

    private RoomUser user() {
        return LoginManager.getInstance(app).getMineData();
    }
}

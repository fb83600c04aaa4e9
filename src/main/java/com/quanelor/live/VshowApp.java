/*
 * Sets up process-wide state when the app starts. It creates the QQ and WeChat API objects,
 * restores the saved user into LoginManager's data, starts push and analytics, and registers the
 * login and chat listeners. If a saved IM session id exists, it also logs in again over HTTP.
 * Static fields give other classes the QQ and WeChat APIs and a restart flag, and the callback
 * fields are created with the instance, before onCreate uses them.
 */
package com.quanelor.live;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.common.emoticon.EmoticonManager;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.mine.listener.BooleanListener;
import com.quanelor.live.mine.listener.BooleanNotifier;
import com.quanelor.live.mine.listener.MineNotifier;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;
import com.quanelor.live.bean.ImSession;

public class VshowApp extends Application {

    /**
     * VshowActivity.onResume checks and clears this flag, then finishes that activity.
     */
    public static boolean needsRestart = false;
    public static int initialTab = 1;

    /**
     * tencentApi and wxApi are static and are set first in onCreate, so other classes reach them
     * through VshowApp.
     */
    public static Tencent tencentApi;
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String goRoomKey = "go_room";

    public static IWXAPI wxApi;
    private String wxAppId = "YOUR_WECHAT_APP_ID";
    private BooleanNotifier loginNotifier;

    private PushAgent pushAgent;

    private MineNotifier mineNotifier;
    private ChatManager chatManager;

    private EmoticonManager emoticonManager;

    PlayerDataManager playerManager;


    // Restores the logged-in user's data from the saved preferences.
    private void initUserSettings() {

        RoomUser user = LoginManager.getInstance(getApplicationContext()).getMineData();

        // The enabled flag mirrors the saved login state. User info comes from the QQ profile,
        // otherwise from the WeChat profile, otherwise it is empty.
        user.setEnabled(ConfigPrefs.isLogin(getApplicationContext()));

        if (ConfigPrefs.isQqLogin(getApplicationContext())) {
            user.setUserInfo(UserInfoPrefs.getQqProfile(getApplicationContext()).toJson());
        } else if (ConfigPrefs.isWxLogin(getApplicationContext())) {
            user.setUserInfo(UserInfoPrefs.getWxProfile(getApplicationContext()).toJson());
        } else {
            user.setUserInfo("");
        }

        user.setNickName(UserInfoPrefs.getNickname(getApplicationContext()));
        user.setVsId(UserInfoPrefs.getVsId(getApplicationContext()));
        user.setBalance(UserInfoPrefs.getBalanceCoin(getApplicationContext()));
        user.setExp(UserInfoPrefs.getExp(getApplicationContext()));
        user.setExpNew(UserInfoPrefs.getExpNew(getApplicationContext()));

    }

    /**
     * onCreate calls this only when the saved IM session has a non-empty id.
     */
    final void loginWithSavedAccount() {
        CommonUtils.log("datastr", "initLogin", "vshowapp");
        LoginManager.initDataWithHttp(getApplicationContext(), new DataResultLogCallback(this));
    }

    /**
     * Re-registers notifyListener with the chat manager and reloads. chatManager is set in
     * onCreate, so this must not run before then.
     */
    final void reconnectChat() {
        chatManager.addCallbackAndLoad(notifyListener);
    }




    private void initPushAndStats() {
        setupPush();
        setupAnalytics();
    }


    private void setupAnalytics() {
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    private void setupPush() {
        playerManager = PlayerDataManager.getInstance(this.getApplicationContext());

        pushAgent = PushAgent.getInstance(this);

        // Push registration is enabled only on the first launch. The flag is saved as false right
        // after, so later launches skip registration even if it did not succeed.
        if (ConfigPrefs.isFirstOpenFlag(getApplicationContext())) {
            pushAgent.enable(new PushRegisterCallback(this));

            ConfigPrefs.saveFirstOpenFlag(this.getApplicationContext(), false);
        }

        // onAppStart runs on every launch, whether or not registration ran above.
        PushAgent.getInstance(this).onAppStart();
        setupPushClickHandler();
    }

    private void setupPushClickHandler() {
        pushAgent.setNotificationClickHandler(new NotificationClickHandler(this));
    }


    @Override
    public void onCreate() {
        super.onCreate();

        tencentApi = Tencent.createInstance(qqAppId, this.getApplicationContext());

        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);

        // User data is restored before push, the login notifier and chat setup, so LoginManager
        // already holds the saved account when they start.
        initUserSettings();

        initPushAndStats();

        loginNotifier = BooleanNotifier.getInstance(this);
        loginNotifier.addListener(userInfoListener);

        mineNotifier = MineNotifier.getInstance(this);
        chatManager = ChatManager.getInstance(this);

        chatManager.init(new InitLoginCallback(this));

        Log.d("datastr2", "vshowapponCreate");

        ImSession session = ConfigPrefs.getImSession(this);
        // With an empty saved IM id, the HTTP login is skipped.
        if (!TextUtils.isEmpty(session.getImId())) {
            Log.d("datastr2", "开启应用时initlogin" + session.getImId());
            loginWithSavedAccount();
        }
        PlayerDataManager.getInstance(this).
                fetchGiftList(new EmptyResultCallback(this));
        emoticonManager = EmoticonManager.getInstance(this);
    }

    /**
     * Field initializers run at construction, before onCreate, so userInfoListener is ready when
     * onCreate adds it to the login notifier.
     */
    BooleanListener userInfoListener = new UserInfoSyncCallback(this);

    ChatManager.ResultCallback notifyListener = new PendingStartCallback(this);
}

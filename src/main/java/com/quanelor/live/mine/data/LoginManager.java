/*
 * Holds one account per process: the logged-in user's RoomUser, the badge list and the system
 * messages, kept in one instance built on the application context. A QQ login saves its ids to
 * prefs and asks LiveDataManager for the backend login. A WeChat login runs a chain of OkHttp
 * requests whose replies go to callback classes that hold this manager. Both paths end in
 * parseMineData, which fills mineData in place, writes prefs and dispatches to BooleanNotifier and
 * FlagNotifier; logout resets the same object and dispatches false. Badge positions passed to
 * updateBadgeStatus index the list from the last getBadgeList call, and message positions index
 * savedMsgs.
 */
package com.quanelor.live.mine.data;

import android.content.Context;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.chat.Badge;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.JsonUtils;
import com.quanelor.live.mine.listener.BooleanNotifier;
import com.quanelor.live.mine.listener.FlagNotifier;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.prefs.SysInfoPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account of the logged-in user: QQ and WeChat login, the user's data, balance, badges and
 * system messages.
 */
public class LoginManager {
    /**
     * Gets false when the login reply can't be read or the backend call fails, and parseMineData's
     * result otherwise.
     */
    public interface LoginCallback {
        void onResult(Boolean success);
    }

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private static LoginManager instance = null;
    /**
     * 1 shows the new system message icon on the mine tab, 0 the plain one.
     */
    public static int newSysMsgMark = 0;

    /**
     * Always the application context, because getInstance builds the manager with one; the
     * package's callback classes read it directly.
     */
    Context context;
    private RoomUser mineData;
    /**
     * Replaced on each getBadgeList call, so updateBadgeStatus works on the badges of the latest
     * reply.
     */
    private ArrayList badgeList = new ArrayList();
    /**
     * The stored messages of the current user. deleteSysMsg and markRead change this list and then
     * write the whole of it back to SysInfoPrefs, using each item's toString as its JSON.
     */
    ArrayList savedMsgs = new ArrayList();
    ArrayList pendingList = new ArrayList();
    /**
     * The same object is cleared and refilled, never replaced, so a caller that keeps the list
     * from getSysMsgList sees later loads.
     */
    LinkedList sysMsgDatas = new LinkedList();
    private OkHttpClient client;

    private LoginManager(Context context) {
        this.context = context;
        this.mineData = new RoomUser();
        // Each connect, read and write gets a 10 second timeout; this client serves the WeChat
        // requests and requestRegister.
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(10, TimeUnit.SECONDS);
        b.readTimeout(10, TimeUnit.SECONDS);
        b.writeTimeout(10, TimeUnit.SECONDS);
        this.client = b.build();
        // The first call builds the notifier's handler on this thread, so later dispatches from
        // network threads reach the main thread.
        FlagNotifier.getInstance(context);
    }

    /**
     * Building the manager with the application context means the instance holds no activity,
     * whichever context the first caller passes.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RoomUser getMineData() {
        return this.mineData;
    }

    /**
     * Fetches the saved third-party login's user data again. Returns true only while that request
     * is loading, false when no login is saved.
     */
    public static boolean initDataWithHttp(Context context, LiveDataManager.Callback callback) {
        LoginManager manager = getInstance(context);
        // A saved login of either kind is enough to fetch again.
        if (!ConfigPrefs.isQqLogin(manager.context) && !ConfigPrefs.isWxLogin(manager.context)) {
            return false;
        }
        // Only the data callback is given, so no LoginCallback is told about the result.
        LiveDataManager.getInstance(manager.context).loginWithThirdParty(new MineDataCallback(manager, null, callback));
        return true;
    }

    /**
     * Keeps the QQ ids of the login reply and logs in at the backend with them.
     */
    public void loginWithQq(JSONObject qqJson, LoginCallback callback) {
        try {
            UserInfoPrefs.saveQqOpenId(context, qqJson.getString("openid"));
            UserInfoPrefs.saveQqAccessToken(context, qqJson.getString("access_token"));
            UserInfoPrefs.saveQqExpiresIn(context, Long.valueOf(qqJson.getLong("expires_in")));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key stops here: the login flags stay as they were and the backend is never
            // called.
            callback.onResult(false);
            return;
        }
        // The WeChat flag is cleared first, so at most one login kind stays flagged; parseMineData
        // reads the QQ flag to decide whether to save the QQ profile.
        ConfigPrefs.saveWxLogin(context, false);
        ConfigPrefs.saveQqLogin(context, true);
        LiveDataManager.getInstance(context).loginWithThirdParty(new MineDataCallback(this, callback, null));
    }

    /**
     * Exchanges the WeChat auth code for an access token, then fetches the WeChat profile.
     */
    public void loginWithWx(String code, LoginCallback callback) {
        String url = "http://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID
                + "&secret=" + WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        // The request runs asynchronously, so WxTokenCallback receives the reply on an OkHttp
        // thread, not on the caller's thread.
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new WxTokenCallback(this, callback));
    }

    final void requestWxUserInfo(String accessToken, String openId, LoginCallback callback) {
        String url = "http://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new WxUserInfoCallback(this, callback));
    }

    /**
     * Logs the WeChat user in at the backend; the profile was saved to prefs before.
     */
    public void requestRegister(String openId, String nickName, String headImagePath, String gender, String province, String city, LoginCallback callback) {
        UserInfoPrefs.saveWxOpenId(context, openId);
        // Only the QQ flag is cleared here; the WeChat flag is not set.
        ConfigPrefs.saveQqLogin(context, false);
        String url = LiveDataManager.getInstance(context).buildWeixinLoginUrl();
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new WxDataCallback(this, callback));
    }

    /**
     * Reads {"mineDatas": "<login reply>"} into the user data and the prefs. Returns whether the
     * reply held a user.
     */
    public static boolean parseMineData(String json, Context context, LoginCallback callback) {
        LoginManager manager = getInstance(context);
        boolean ok = false;
        try {
            // The value of mineDatas is itself a JSON string and is parsed a second time, e.g.
            // {"mineDatas":"{\"errorCode\":200,...}"}.
            JSONObject data = new JSONObject(new JSONObject(json).getString("mineDatas"));
            // Any other error code leaves ok false with nothing written. A missing key throws
            // JSONException partway, which also leaves ok false, while setters and prefs writes
            // done before the throw keep their values.
            if (data.getInt("errorCode") == 200) {
                int vsId = data.getInt("vsId");
                String nickName = data.getString("nickName");
                String headImgUrl = data.getString("headimgurl");
                long balance = data.getLong("balanceCoin");
                long exp = data.getLong("exp");
                long expNew = data.getLong("expNew");
                int code = data.getInt("code");
                RoomUser user = manager.mineData;
                user.setVsId(vsId);
                user.setNickName(nickName);
                user.setUserType(data.getInt("userType"));
                user.setLevel(data.getInt("level"));
                user.setAvatarUrl(headImgUrl);
                user.setUserInfo(headImgUrl);
                user.setBalance(balance);
                user.setExp(exp);
                user.setExpNew(expNew);
                // sex 2 is a girl
                user.setGirl(data.getInt("sex") == 2);
                user.setBirthday(data.getString("birthday"));
                user.setCity(data.getString("city"));
                // The whole reply object is handed to the user after the setters run.
                user.parse(data.toString());
                user.setEnabled(true);
                UserInfoPrefs.saveVsId(manager.context, vsId);
                UserInfoPrefs.saveNickname(manager.context, nickName);
                UserInfoPrefs.saveBalanceCoin(manager.context, Long.valueOf(balance));
                UserInfoPrefs.saveExp(manager.context, Long.valueOf(exp));
                UserInfoPrefs.saveExpNew(manager.context, Long.valueOf(expNew));
                UserInfoPrefs.saveCode(manager.context, code);
                UserInfoPrefs.saveSign(manager.context, data.getString("sign"));
                UserInfoPrefs.saveRegisterTime(manager.context, data.getString("registerTime"));
                if (ConfigPrefs.isQqLogin(manager.context)) {
                    // The sex number is stored as a string, e.g. 2 becomes "2".
                    UserInfoPrefs.saveQqProfile(manager.context, nickName, data.getString("province"), data.getString("city"), headImgUrl, String.valueOf(data.getInt("sex")));
                }
                // The login flag is set only after every field has been read without a throw.
                ConfigPrefs.saveLogin(manager.context, true);
                ok = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listeners hear only a successful login; the callback hears both outcomes.
        if (ok) {
            BooleanNotifier.getInstance(manager.context).dispatch(true);
            FlagNotifier.getInstance(manager.context).dispatch(true);
        }
        if (callback != null) {
            callback.onResult(ok);
        }
        return ok;
    }

    /**
     * Asks the backend for the balance; MineNotifier spreads it.
     */
    public static void refreshBalance(Context context) {
        LoginManager manager = getInstance(context);
        // The request carries the id of the current user data, so after logout it asks for id 0.
        ApiClient.getInstance().getUserAccountInfo(manager.mineData.getVsId(), new BalanceCallback(manager));
    }

    /**
     * Resets the user data and the prefs to logged out and tells the listeners.
     */
    public void logout() {
        ConfigPrefs.saveLogin(context, false);
        ConfigPrefs.saveQqLogin(context, false);
        ConfigPrefs.saveWxLogin(context, false);
        // After logout the vsId is 0, so the prefs keys for badges and messages become "0".
        UserInfoPrefs.saveVsId(context, 0);
        UserInfoPrefs.saveNickname(context, "");
        UserInfoPrefs.saveBalanceCoin(context, Long.valueOf(0));
        UserInfoPrefs.saveExp(context, Long.valueOf(0));
        UserInfoPrefs.saveExpNew(context, Long.valueOf(0));
        UserInfoPrefs.saveCode(context, 0);
        mineData.setEnabled(false);
        mineData.setVsId(0);
        mineData.setNickName("");
        mineData.setUserType(0);
        mineData.setLevel(0);
        mineData.setAvatarUrl("");
        mineData.setUserInfo("");
        mineData.setBalance(0);
        mineData.setExp(0);
        mineData.setExpNew(0);
        mineData.setGirl(false);
        mineData.setBirthday("");
        mineData.setCity("");
        badgeList.clear();
        savedMsgs.clear();
        sysMsgDatas.clear();
        // Only BooleanNotifier is told about the logout; FlagNotifier gets no dispatch here.
        BooleanNotifier.getInstance(context).dispatch(false);
    }

    // ---- badges

    /**
     * Loads the user's badge list (room!getAllBadge).
     */
    public void loadBadges(LiveDataManager.Callback callback) {
        LiveDataManager.getInstance(context).refreshBadges(mineData.getVsId(), callback);
    }

    /**
     * Works like the one-argument form, but looks up LiveDataManager with the context it is given.
     */
    public void loadBadges(Context context, LiveDataManager.Callback callback) {
        LiveDataManager.getInstance(context).refreshBadges(mineData.getVsId(), callback);
    }

    /**
     * The badges of the last badge list reply, {"ubList": [badge, ...]}.
     */
    public ArrayList getBadgeList() {
        ArrayList badges = new ArrayList();
        // The JSON of LiveDataManager's last badge reply; when it is null the result is an empty
        // list.
        String badgeJson = LiveDataManager.getInstance(context).getBadgeDatas();
        if (badgeJson != null) {
            try {
                JSONArray ubList = new JSONObject(badgeJson).getJSONArray("ubList");
                for (int i = 0; i < ubList.length(); i++) {
                    // A badge that fails to parse is skipped and the rest are kept; a malformed
                    // ubList keeps the badges read before it.
                    try {
                        badges.add(Badge.fromJson(ubList.getJSONObject(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        badgeList = badges;
        return badgeList;
    }

    /**
     * Sets the badge at position in use or not (room!modifyBadgeStatus).
     */
    public void updateBadgeStatus(int position, boolean inUse, LiveDataManager.Callback callback) {
        // The badge's local state changes before the request is sent and is not undone by the
        // reply.
        Badge badge = (Badge) badgeList.get(position);
        badge.setInUse(inUse);
        // The status goes to the backend as 1 for in use and 0 for not.
        LiveDataManager.getInstance(context).modifyBadgeStatus(mineData.getVsId(), badge.getId(), inUse ? 1 : 0, callback);
    }

    // ---- system messages

    /**
     * Reads the stored system messages of the user.
     */
    public void loadStoredSysMsgs(Context context) {
        // Messages are stored under the user's vsId as a string key; with nothing stored,
        // parseSysMsgs returns an empty list. savedMsgs gets the new list, and sysMsgDatas is then
        // refilled from it.
        savedMsgs = parseSysMsgs(SysInfoPrefs.getSysInfo(this.context, String.valueOf(mineData.getVsId())));
        sysMsgDatas.clear();
        sysMsgDatas.addAll(savedMsgs);
    }

    /**
     * Fetches the system messages (sendMsg!getSystemMsg) and merges them with the stored ones.
     */
    public void refreshSysMsgs(Context context, LiveDataManager.Callback callback) {
        long userId = mineData.getVsId();
        // The id is read once and handed to SysInfoCallback together with the request.
        LiveDataManager.getInstance(context).fetchSystemMsgs(userId, new SysInfoCallback(this, userId, callback));
    }

    public LinkedList getSysMsgList() {
        return sysMsgDatas;
    }

    /**
     * Deletes one system message at the backend (room!delSystemMsg).
     */
    public void requestDeleteSysMsg(int userId, String msgId, LiveDataManager.Callback callback) {
        // ErrorCodeCallback gets the reply and the manager.
        LiveDataManager.getInstance(context).deleteSystemMsg(userId, msgId, new ErrorCodeCallback(this, callback));
    }

    public void deleteSysMsg(int position) {
        // Only savedMsgs changes, not sysMsgDatas. Deleting position 1 of three messages writes a
        // two-item array to prefs.
        savedMsgs.remove(position);
        SysInfoPrefs.putSysInfo(context, String.valueOf(mineData.getVsId()), JsonUtils.toJson(savedMsgs));
    }

    public void markRead(int position) {
        ((MineItem) savedMsgs.get(position)).markRead();
        SysInfoPrefs.putSysInfo(context, String.valueOf(mineData.getVsId()), JsonUtils.toJson(savedMsgs));
    }

    /**
     * Parses a JSON array of messages. Missing id, mIsDelete and misRead default to 0. notes and
     * title are required: a message that lacks one throws, which ends the loop and returns the
     * messages read so far.
     */
    public ArrayList parseSysMsgs(String sysinfo) {
        ArrayList infos = new ArrayList();
        if (sysinfo == null) {
            return infos;
        }
        try {
            JSONArray dataArray = new JSONArray(sysinfo);
            for (int i = 0; i < dataArray.length(); i++) {
                long id = 0;
                JSONObject childJson = dataArray.getJSONObject(i);
                if (childJson.has("id")) {
                    id = childJson.getLong("id");
                }
                String notes = childJson.getString("notes");
                String title = childJson.getString("title");
                int mIsDelete = 0;
                if (childJson.has("mIsDelete")) {
                    mIsDelete = childJson.getInt("mIsDelete");
                }
                int isRead = 0;
                if (childJson.has("misRead")) {
                    isRead = childJson.getInt("misRead");
                }
                // Argument order is read flag, id, title, notes, then the delete flag as an
                // Integer.
                infos.add(new MineItem(isRead, id, title, notes, Integer.valueOf(mIsDelete)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }
}

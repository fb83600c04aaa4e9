/*
 * Caches raw JSON reply strings from ApiClient for the live, subscription, ranking, badge and user
 * screens, and starts the requests that refresh them. Each refresh method starts a request and
 * returns whether the cache was empty, so the caller knows to wait. The request's listener then
 * writes the reply into the package-private field and calls the caller's Callback, usually through
 * a WeakReference. Build and get methods read those fields, and banners are fetched only after the
 * live list succeeds. It is a lazily created singleton bound to the application context.
 */
package com.quanelor.live.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.quanelor.live.api.ApiClient;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.prefs.UserInfoPrefs;
import com.quanelor.live.bean.QqUserInfo;
import com.quanelor.live.bean.UserProfile;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data manage center for Live model.<br>
 * Users can fetch all requested data from it.
 * 
 */
public class LiveDataManager{
    /**
     * Told whether a request succeeded once its listener has handled the reply.
     */
    public interface Callback
    {
        void onResult( boolean success );
    }

    /**
     * Update urgency stored in updateType and passed into UpdateInfo by parseUpdateInfo.
     */
    private static final int TYPE_UPDATE_FORCE =1;
    private static final int TYPE_UPDATE_NORMAL = 2;
    private static final int TYPE_UPDATE_NONE = 0;
    private static LiveDataManager instance = null;
	Context appContext;
	ApiClient dataSource;

    /**
     * Raw reply bodies, each written by its request's listener. Null or empty means nothing is
     * cached, which the refresh methods report as needDelay.
     */
    String liveDatas;
    String bannerDatas;
    String subscribeLiveDatas;
    String subscribeRecommendDatas;
    String rankMenuDatas;
    String richBoardDatas;
    String roseBoardDatas;
    String giftStarDatas;
    String mineData;
    String showerBoardDatas;
    private Integer versionCode;

    private UpdateInfo updateInfo;
    private int updateType = TYPE_UPDATE_NONE;


    private LoginManager mineManager;
    String badgeDatas;

    /**
     * Double-checked lazy creation keeps only the application context, so no activity is held.
     * Later calls ignore their context argument.
     */
    public static LiveDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized(LiveDataManager.class){
                if (instance == null) {
                    instance = new LiveDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The badge reply is stored through WeakStoreCallback, and the caller is reached only while
     * its weak reference lives.
     */
    private void requestBadges( int vsId, Callback requestCallback )
    {
        WeakReference callbackRef = new WeakReference<Callback>( requestCallback );
        dataSource.getAllBadge( vsId, new WeakStoreCallback(this, callbackRef));
    }
    ;

    /**
     * Starts the two-step live refresh. LiveDatasCallback stores the room list and only then asks
     * for banners, so a failed room list never updates banners.
     */
    private void requestRecommend( Callback callback )
    {
        WeakReference requestCallbackRef = new WeakReference<Callback>( callback );

        dataSource.getRoomList( new LiveDatasCallback(this, requestCallbackRef));

    }

    /**
     * Start to request the subscribed live list and the subscription recommendations<br>
     * for the current user; the user id 0 is sent when no enabled user is logged in.
     */
    private void requestSubscribe( Callback callback )
    {
        // Clearing both halves makes buildSubscribeJson return null until this refresh's two
        // replies have both come back.
        subscribeLiveDatas = null;
        subscribeRecommendDatas = null;

        mineManager = LoginManager.getInstance( appContext );
        RoomUser mineData = mineManager.getMineData();
        String id = Integer.toString( ( ( mineData != null && mineData.isEnabled() ) ? mineData.getVsId() : 0 ) );
        // The same fresh lock object goes to both listeners, so the two replies of one refresh
        // share one monitor distinct from any other refresh.
        Object lock = new Object();
        WeakReference callbackRef = new WeakReference( callback );

        if ( id != null ) {
            dataSource.getCollectionHomePage( new SyncLockedStoreCallback(this, lock, callbackRef), id );
        }

        dataSource.getCollectionRecommendHomePage( id, new SyncLockedPairCallback(this,lock,id,callbackRef));
    }

    /**
     * Always refetches the rank menu, whose listener gets the caller's callback. The four boards
     * are fetched only while their cache is empty, and with a null callback, so they fill
     * silently.
     */
    private void requestAll( Callback callback )
    {
        WeakReference callbackRef = new WeakReference( callback );

            dataSource.getRankMenu(new RankMenuDatasCallback(this,callbackRef));

        if (TextUtils.isEmpty(richBoardDatas)) {
            requestRichBoard(null);
        }

        if (TextUtils.isEmpty(showerBoardDatas)) {
            requestShowerBoard(null);
        }

        if (TextUtils.isEmpty(roseBoardDatas)) {
            requestRoseBoard(null);
        }

        if (TextUtils.isEmpty(giftStarDatas)) {
            requestGiftStars(null);
        }
    }

    /**
     * Starts with empty live and banner caches; getInstance is the normal way in.
     */
    LiveDataManager(Context context)
    {
        this.appContext = context;
        this.dataSource = ApiClient.getInstance();
        clearCache();


    }

    public void onReset()
    {
    }

    /**
     * Clears only the live list and banners; every other cache keeps its value.
     */
    private void clearCache()
    {
        liveDatas = null;
        bannerDatas = null;
    }

    /**
     * The change goes to the server with a WeakFlagCallback; nothing here touches the cached
     * badgeDatas.
     */
    public void modifyBadgeStatus( int userId, int badgeId, int badgeStatus,
            Callback callback )
    {
        WeakReference callbackRef = new WeakReference<Callback>( callback );
        dataSource.modifyBadgeStatus( userId, badgeId, badgeStatus,
                new WeakFlagCallback(this, callbackRef));
    }

    /**
     * Sends the add or cancel request and at once starts a background task that adds or deletes
     * the room's push tag. The tag therefore changes whether or not the server call later
     * succeeds.
     */
    public void setRoomSubscription( int userId, int roomId,
            String actionType, boolean addFlag, Callback callback )
    {
        WeakReference callbackRef = new WeakReference<Callback>( callback );
        WeakNotifyCallback notify = new WeakNotifyCallback(this,callbackRef);

        if ( addFlag ) {
            dataSource.addCollection( userId, roomId, actionType, notify );

            PushAgent mPushAgent = PushAgent.getInstance( appContext );
            new PushTagAddTask( this, mPushAgent,roomId).execute();
        } else {
            dataSource.cancelCollection( userId, roomId, actionType, notify );

            new PushTagDeleteTask( this,roomId).execute();
        }
    }

	// request Lis manage

    private void requestRichBoard(Callback callback)
    {
        // A null callback gives a null reference rather than a reference to null; requestAll
        // passes null to refresh silently.
        WeakReference callbackRef = ( callback == null ? null : new WeakReference( callback ) );
        dataSource.getUserRankList(new RichBoardDatasCallback(this,callbackRef));
    }

    private void requestShowerBoard(Callback callback)
    {

        WeakReference callbackRef = ( callback == null ? null : new WeakReference( callback ) );
        dataSource.getShowerRankList(new ShowerBoardDatasCallback(this,callbackRef));

    }

    private void requestRoseBoard(Callback callback)
    {
        WeakReference callbackRef = ( callback == null ? null : new WeakReference( callback ) );
        dataSource.getRoseRankList(new RoseBoardDatasCallback(this,callbackRef));

    }

    /**
     * Clears mineData before fetching and hands the callback over directly, not through a weak
     * reference.
     */
    private void requestWxMine(Callback callback)
    {
        mineData = null;
        dataSource.fetchUrl( buildWeixinLoginUrl(), new UserInfoDirectCallback(this, callback));
    }

    private void requestQqInfo(Callback callback)
    {
        mineData = null;
        Log.d("dataStr",
                "\u6bcf\u6b21\u70b9\u51fb\u90fd\u8981\u8d70\u4e00\u6b21\u8bbf\u95ee\u7f51\u7edc\u83b7\u53d6\u7528\u6237\u4fe1\u606f httpCallback ==null \uff1f"+(callback==null?"yes":"no"));
        dataSource.fetchUrl( buildQqLoginUrl(), new UserInfoCallback(this,callback));
    }

    /**
     * Reports failure at once on the caller's thread, with mineData cleared.
     */
    private void finishWithFalse(Callback callback)
    {
        mineData = null;
        callback.onResult( false );
    }
    /**
     * Request the gift stars
     */
    public void requestGiftStars(Callback callback)
    {

        WeakReference callbackRef = ( callback == null ? null : new WeakReference( callback ) );

        dataSource.getGiftStars(new GiftStarDatasCallback(this, callbackRef));
		
	}

    public void deleteSystemMsg( final int userId, final String msgId,
            ApiClient.ResultListener listener )
    {
        dataSource.deleteSystemMsg( userId, msgId, listener );
    }

    public void fetchSystemMsgs( long userId, ApiClient.ResultListener listener )
    {
        dataSource.getSystemMsg( userId, listener );
    }

    /**
     * Any missing key or non-JSON input prints the JSONException and returns, leaving the previous
     * updateInfo. If the failure comes after the version check, versionCode and updateType are
     * already updated.
     */
    public void parseUpdateInfo( String updateStr )
    {
        Log.d( "updataInfoStr", updateStr );

        try {
            JSONObject json = new JSONObject( updateStr );
            String des = json.getString( "description" );
            String downloadUrl = json.getString( "downloadUrl" );
            List forceList = CommonUtils.parseVersionList( json
                    .getString( "forced" ) );
            List normalList = CommonUtils.parseVersionList( json
                    .getString( "normal" ) );
            versionCode = CommonUtils.getVersionCode( appContext );
            // versionCode is boxed, so a match needs the parsed lists to hold Integer values. A
            // version found in both lists counts as forced.
            if ( forceList.contains( versionCode ) ) {
                updateType = TYPE_UPDATE_FORCE;
            } else if ( normalList.contains( versionCode ) ) {
                updateType = TYPE_UPDATE_NORMAL;
            } else {
                updateType = TYPE_UPDATE_NONE;
            }

            String packageName = json.getString( "pname" );
            String title = json.getString( "title" );
            int verCode = json.getInt( "verCode" );
            String verName = json.getString( "verName" );
            updateInfo = new UpdateInfo( des, downloadUrl, updateType, packageName, title, verCode, verName );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback goes to LoginJsonCallback directly, not through a weak reference.
     */
    public void fetchImToken(  String imId, Callback callback )
    {
        dataSource.getImToken( imId, new LoginJsonCallback(this, callback));
    }

    public void downloadApk( String fileUrl, String version, String destPath,
            DownloadListener downloadListener )
    {
        dataSource.downloadApk( fileUrl, version, destPath, downloadListener );
    }

    /**
     * Always returns false, so callers never wait for the badge reply.
     */
    public boolean refreshBadges( int vsId, Callback callback )
    {
        boolean needDelay = false;
        if ( !TextUtils.isEmpty( badgeDatas ) ) {
        }
        // request latest data
        requestBadges( vsId, callback );

        return needDelay;
    }

    /**
     * True when either half is empty, so a cached live list with no banners still gives true.
     */
    public boolean refreshLiveCache( Callback callback )
    {
        // 1. refresh model cache
        boolean needDelay = TextUtils.isEmpty( bannerDatas ) || TextUtils.isEmpty( liveDatas );

        // 2. request latest data
        requestRecommend( callback );

        return needDelay;
    }

    /**
     * Null only when the live list is missing. Null banners make org.json's put drop that key,
     * leaving only liveDatas.
     */
    public String buildLiveJson()
    {
        String liveJson;

        if ( TextUtils.isEmpty( liveDatas ) ) {
            liveJson = null;
        } else {
            JSONObject obj = new JSONObject();

            try {
                obj.put( "liveDatas", liveDatas );
                obj.put( "bannerDatas", bannerDatas );
            } catch (Exception e) {
                e.printStackTrace();
            }

            liveJson = obj.toString();
        }

        return liveJson;
    }

    /**
     * needDelay is true only when both halves are empty, and must be read before requestSubscribe
     * clears them; read afterwards it would always be true.
     */
    public boolean refreshSubscribeCache( Callback callback )
    {
        // 1. refresh model cache
        boolean needDelay = TextUtils.isEmpty( subscribeLiveDatas ) && TextUtils.isEmpty( subscribeRecommendDatas );

        // 2. request API data
        requestSubscribe( callback );

        return needDelay;
    }

    public String buildSubscribeJson()
    {
        String subscribeJson;

        // While a refresh waits for its followed-rooms reply, the pair is incomplete: report
        // nothing, so readers keep the rooms of their last parse.
        if (TextUtils.isEmpty( subscribeRecommendDatas ) || subscribeLiveDatas == null ) {
            subscribeJson = null;
        } else {
            JSONObject object = new JSONObject();
            try {
                // The followed-room list is left out when empty or when the current user is not
                // enabled, leaving only recommendations.
                if (!TextUtils.isEmpty( subscribeLiveDatas ) && mineManager.getMineData().isEnabled() ) {
                    object.put( "subscribeLiveDatas", subscribeLiveDatas );
                }
                object.put( "subscribeRecommendDatas", subscribeRecommendDatas );
            } catch (Exception e) {
                e.printStackTrace();
            }
            subscribeJson = object.toString();
        }
        return subscribeJson;
    }

    /**
     * needDelay reflects only the rank menu; the boards that requestAll may fetch report to no
     * caller.
     */
    public boolean refreshRankMenu( Callback requestCallback )
    {
        boolean needDelay = TextUtils.isEmpty( rankMenuDatas );

        requestAll( requestCallback );

        return needDelay;
    }

    public String getRankMenuDatas() {
        return rankMenuDatas;
    }

    /**
     * Each board refresh follows one pattern: report whether its cache is empty, then always
     * refetch with the caller's callback.
     */
    public boolean refreshRichBoard( Callback callback )
    {
        boolean needDelay = TextUtils.isEmpty( richBoardDatas );

        requestRichBoard(callback);

        return needDelay;
    }

    public String getRichBoardDatas() {
        return richBoardDatas;
    }

    public boolean refreshShowerBoard( Callback callback )
    {
        boolean needDelay = TextUtils.isEmpty( showerBoardDatas );

        requestShowerBoard(callback);

        return needDelay;
    }

    public String getShowerBoardDatas() {
        return showerBoardDatas;
    }

    public boolean refreshRoseBoard( Callback callback )
    {
        boolean needDelay = TextUtils.isEmpty( roseBoardDatas );

        requestRoseBoard(callback);

        return needDelay;
    }

    public String getRoseBoardDatas() {
        return roseBoardDatas;
    }

    public boolean refreshGiftStars( Callback callback )
    {
        boolean needDelay = TextUtils.isEmpty( giftStarDatas );

        requestGiftStars(callback);

        return needDelay;
    }

    public String getGiftStarDatas() {
        return giftStarDatas;
    }

    /**
     * Builds the QQ login request URL from the stored QQ profile.
     */
    public String buildQqLoginUrl()
    {
        QqUserInfo userInfo = UserInfoPrefs.getQqProfile( appContext );
        String imsi = ConfigPrefs.getImSession(appContext).getImId();
        // Values are percent-encoded as UTF-8 form data, so a space becomes + and & becomes %26,
        // and user text cannot split the query string.
        String url = "http://backend.example/qq!qqMobileAccess.action?openId=" + encodeParam(UserInfoPrefs.getQqOpenId(appContext))
                + "&sign=" + encodeParam(UserInfoPrefs.getSign(appContext))
                + "&time=" + encodeParam(UserInfoPrefs.getRegisterTime(appContext))
                + "&nickName=" + encodeParam(userInfo.getNickName())
                + "&headimgurl=" + encodeParam(userInfo.getIcon())
                + "&sex=" + encodeParam(userInfo.getGender())
                + "&imId=" + encodeParam(imsi)
                + "&registerType=3"
                + "&province=" + encodeParam(userInfo.getProvince())
                + "&city=" + encodeParam(userInfo.getCity());
        return url;
    }

    /**
     * UTF-8 is always present on the platform, so the checked exception is rethrown unchecked
     * instead of being handled.
     */
    private static String encodeParam(String value)
    {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests the current user's info through the active third-party login,
     * or reports failure when neither WeChat nor QQ is logged in.
     *
     * @param requestCallback
     * @return always false
     */
    public boolean loginWithThirdParty( Callback requestCallback )
    {
        Log.d("datastr", "\u6bcf\u6b21\u70b9\u51fb\u90fd\u8981\u8d70\u4e00\u6b21\u8bbf\u95ee\u7f51\u7edc\u83b7\u53d6\u7528\u6237\u4fe1\u606fwxlogin="+String.valueOf(ConfigPrefs.isWxLogin(appContext)));
        Log.d("dataStr", "\u6bcf\u6b21\u70b9\u51fb\u90fd\u8981\u8d70\u4e00\u6b21\u8bbf\u95ee\u7f51\u7edc\u83b7\u53d6\u7528\u6237\u4fe1\u606fqqlogin="+String.valueOf(ConfigPrefs.isQqLogin(appContext)));
        // The Wx flag is checked first, so when both flags are set only the Wx request runs.
        if ( ConfigPrefs.isWxLogin(appContext)) {
           requestWxMine( requestCallback );
        } else if (ConfigPrefs.isQqLogin(appContext)) {
            requestQqInfo( requestCallback );
        } else {
            finishWithFalse(requestCallback);
        }

        return false;
    }


    /**
     * Encoded the same way as the Qq URL but sends registerType 6 instead of 3.
     */
    public String buildWeixinLoginUrl()
    {
        UserProfile userProfile = UserInfoPrefs.getWxProfile( appContext );
        String imsi = ConfigPrefs.getImSession(appContext).getImId();
        String url = "http://backend.example/weixin!weixinMobileAccess.action?imsi=" + encodeParam(UserInfoPrefs.getWxUnionId(appContext))
                + "&nickName=" + encodeParam(userProfile.getUserId())
                + "&headimgurl=" + encodeParam(userProfile.getNickName())
                + "&sex=" + encodeParam(userProfile.getAvatar())
                + "&imId=" + encodeParam(imsi)
                + "&registerType=6"
                + "&province=" + encodeParam(userProfile.getSign())
                + "&city=" + encodeParam(userProfile.getToken());
        return url;
    }


    /**
     * Requests the update information for the app's UMENG_CHANNEL.
     *
     * @param requestCallback
     */
    public void requestUmengChannel(Callback requestCallback) {
        // The channel value is read from the manifest meta-data key UMENG_CHANNEL and sent with
        // the update check.
        WeakReference callbackRef = new WeakReference( requestCallback );
        dataSource.checkUpdate(new UpdateLogCallback(this,callbackRef), CommonUtils.getMetaData(appContext,"UMENG_CHANNEL"));

    }

    /**
     * Never null: with mineData null, put drops the key and the result is "{}".
     */
    public String buildMineJson()
    {
        String mineJson = null;

        JSONObject obj = new JSONObject();

        try {
            obj.put( "mineDatas", mineData );
        } catch (Exception e) {
            e.printStackTrace();
        }

        mineJson = obj.toString();

        return mineJson;
    }

    public String getBadgeDatas()
    {
        return badgeDatas;
    }

    public UpdateInfo getUpdateInfo()
    {
        return updateInfo;
    }
}

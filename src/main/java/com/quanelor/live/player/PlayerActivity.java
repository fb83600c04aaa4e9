/*
 * Runs a live-room viewing screen: a video player on top, a tab strip with a follow button, and a
 * three-page pager of chat, viewer and actor fragments, plus a chat/gift panel and a gift
 * animation overlay. onCreate calls initData, which reads intent extras, builds the view tree in
 * code, registers listeners and starts asynchronous room requests. Those requests report to
 * callback objects built with this activity, and refreshActorInfo and refreshViewers pass updates
 * on to the fragments through weak references. Rotation moves the player and gift overlay between
 * rootLayout and an inflated landscape layout, tracked by the landscape flag. onResume starts or
 * resumes playback, onStop pauses it and sends watch and chat analytics, and onDestroy leaves the
 * room.
 */
package com.quanelor.live.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.SlidingTabLayout;
import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.listener.BooleanListener;
import com.quanelor.live.mine.listener.BooleanNotifier;
import com.quanelor.live.player.gift.GiftListStore;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.player.model.RoomInfo;

import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives player control clicks (full screen, share, back) from PlayerView and sent chat messages
 * from ChatGiftPanel.
 */
public class PlayerActivity extends AppCompatActivity implements PlayerView.PlayerControlListener, ChatGiftPanel.MessageCallback {

    /**
     * Static, so every instance shares one value; reportChatEvent sends its current value as the
     * event value.
     */
    static int chatDuration = 0;

    ForegroundColorSpan mainColorSpan;
    ForegroundColorSpan giftBlueColorSpan;
    /**
     * Set by TabPagerAdapter.getItem; it is weak so the pager's fragment can be collected, and
     * callers must check get() for null.
     */
    WeakReference<ChatCallback> chatFragmentRef;
    PlayerView playerView;
    com.quanelor.live.player.model.PlayerDataManager playerDataManager;
    private LinearLayout contentView;
    SlidingTabLayout tabLayout;
    ChatGiftPanel playerController;
    com.quanelor.live.player.GiftAnimContainer giftAnimContainer;
    int roomId;
    String actorName;
    int attemptCount = 0;
    Handler dialogHandler = new PlayerMessageHandler(this);
    /**
     * onMessageSent posts sent chat messages here with what = 2, so they are handled later from
     * the handler's queue rather than inside the panel's callback.
     */
    Handler messageHandler = new ChatMessageHandler(this);
    /**
     * showNetworkDialog clears this; onResume starts playback on a non-Wi-Fi network only while it
     * is true.
     */
    boolean needPlayOnResume = false;
    /**
     * Room data used for the stream URL and avatar; null until a room result is stored, which
     * onResume checks, but loadArtistInfo and refreshActorInfo read it without a check.
     */
    RoomInfo currentArtist;

    private int transparentColor;
    private int mainColor;
    private int whiteColor;
    private String roomTitle;
    private String coverImagePath;
    private int actorLevel;
    private LayoutInflater inflater;

    /**
     * Untyped weak references; they are cast to ActorCallback or ViewerCallback when used.
     */
    private WeakReference actorFragmentRef;
    private WeakReference viewerFragmentRef;
    private ViewPager.OnPageChangeListener pageChangeListener = new PagerChangeListener(this);
    private TabPagerAdapter pagerAdapter;
    private ViewerFragment.ViewerListProvider viewerCallbackImpl = new RankListProvider(this);
    private LiveDataManager.Callback roomInfoCallback = new RoomInfoCallback(this);
    private BooleanListener mineListener = new FollowStateCallback(this);
    /**
     * Records which layout is on screen, so onConfigurationChanged moves the views only once per
     * orientation switch.
     */
    private boolean landscape = false;
    private ViewGroup landscapeLayout;
    private int screenWidth;
    /**
     * Portrait player height, screenWidth times the intent's height ratio.
     */
    private int playerHeight;
    private ChatManager.MessageListener messageListener = new ImMessageListener(this);
    private ViewGroup attentionLayout;
    private ViewPager viewPager;
    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * exit.
     */
    private long lastBackPressTime = 0L;
    PlayerActivity.AttentionHolder attentionHolder;
    private ChatManager imDataManager;
    private com.quanelor.live.mine.data.RoomUser currentUser;
    private long watchStartTime;
    private long sessionStartTime;
    private ForegroundColorSpan grayColorSpan;
    private FrameLayout rootLayout;
    /**
     * Gift overlay top offset in portrait: tab strip height plus player height plus one pixel, so
     * the overlay starts below the tabs.
     */
    private int portraitTopPadding;
    private int landscapeTopPadding;


    /**
     * Only a real orientation switch moves views: a landscape config while already landscape, or
     * any other orientation, does nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果适配了多种屏幕，在这里要根据resource的不同处理逻辑
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (!landscape) {
                landscape = true;
                setFullscreen(true);
                if (landscapeLayout == null) {
                    // Inflated once and reused for later rotations; a null root means it gets no
                    // parent layout params.
                    landscapeLayout = (ViewGroup) inflater.inflate(R.layout.player_landscape, null);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // A view can have only one parent, so the player must leave contentView before
                // joining the landscape layout or addView throws.
                contentView.removeView(playerView);
                playerView.setFullScreenChecked(true);
                landscapeLayout.addView(playerView, layoutParams);
                // The overlay is added after the player, so it comes later in drawing order and
                // appears above the video.
                rootLayout.removeView(giftAnimContainer);
                landscapeLayout.addView(giftAnimContainer);
                giftAnimContainer.setTopPadding(landscapeTopPadding);
                setContentView(landscapeLayout);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (landscape) {//竖屏
                landscape = false;
                setFullscreen(false);
                landscapeLayout.removeView(playerView);
                // New LinearLayout params are needed because the player held FrameLayout params in
                // landscape; the height returns to playerHeight.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, playerHeight);
                playerView.setLayoutParams(layoutParams);
                playerView.setFullScreenChecked(false);
                // Index 0 puts the player back above the tab group and pager.
                contentView.addView(playerView, 0);
                landscapeLayout.removeView(giftAnimContainer);
                rootLayout.addView(giftAnimContainer);
                giftAnimContainer.setTopPadding(portraitTopPadding);
                setContentView(rootLayout);
            }
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend past
     * screen decorations; both are set together and cleared together.
     */
    private void setFullscreen(boolean enabled) {
        if (enabled) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Order matters. The inflater and the extras (roomId, playerHeight, paddings) must exist
     * before initLayout. initLayout creates rootLayout, which initGiftAnimContainer adds to.
     */
    private void initData() {
        inflater = LayoutInflater.from(this);
        playerDataManager = com.quanelor.live.player.model.PlayerDataManager.getInstance(this);
        readIntentExtras();
        initLayout();
        initGiftAnimContainer();
        BooleanNotifier.getInstance(this).addListener(mineListener);
        // 获取数据
        fetchRoomInfo();
        // 清空并设置新房间的数据
        playerDataManager.switchRoom(Integer.toString(roomId));
        playerDataManager.setPrimaryMessageListener(messageListener);
        grayColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_normal_gray));
        mainColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_main));
        giftBlueColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_chat_gift_blue));
        imDataManager = ChatManager.getInstance(getApplicationContext());
        Log.d("viewNumber", " mImDataManager.setViewerNumListener");
        imDataManager.setCountListener(new ViewerNumListener(this));
    }


    /**
     * Requests room info for roomId. The result arrives in roomInfoCallback.
     */
    final void fetchRoomInfo() {
        playerDataManager.fetchRoomInfo(roomId, roomInfoCallback);
    }

    /**
     * The rank list is fetched on every call, but the gift list only when the shared store is
     * empty, so one loaded list serves later rooms; loadArtistInfo then needs currentArtist to be
     * set.
     */
    final void loadRoomData() {
        playerDataManager.fetchRankList(roomId, new RankListCallback(this));
        if (GiftListStore.getInstance(this).getGifts().size() == 0) {
            playerDataManager.fetchGiftList(new GiftListCallback(this));
        }
        loadArtistInfo();
    }

    private void loadArtistInfo() {
        // Asks for the follow count using the artist id and room id of currentArtist;
        // CollectionNumCallback receives the result.
        playerDataManager.fetchCollectionNum(currentArtist.getShowerInfo().getVsId(), currentArtist.getRoomId(),
                new CollectionNumCallback(this));
    }


    final void requestPowerType() {
        // The message type result for this room goes to PowerTypeCallback.
        playerDataManager.requestMessageType(roomId, new PowerTypeCallback(this));
    }

    /**
     * The pager builds pages lazily, so the actor fragment may not exist yet; the player avatar is
     * updated either way.
     */
    final void refreshActorInfo() {
        if (actorFragmentRef != null && actorFragmentRef.get() != null) {
            ((ActorCallback) actorFragmentRef.get()).refresh();
        }
        playerView.setActorLevelLogo(currentArtist.getShowerInfo().getAvatar());
    }

    final void refreshViewers() {
        if (viewerFragmentRef != null && viewerFragmentRef.get() != null) {
            ((ViewerCallback) viewerFragmentRef.get()).refresh();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: the positive one goes to
     * FinishDialogClickListener, the negative one to ResumePlayListener.
     */
    private void showNetworkDialog() {
        needPlayOnResume = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.player_dialog_message)).setCancelable(false).setPositiveButton
                (getResources().getString(R.string.player_dialog_positbtn), new FinishDialogClickListener(this)).setNegativeButton(getResources().getString
                (R.string.player_dialog_negativebtn), new ResumePlayListener(this));
        builder.show();

    }

    /**
     * Sends nothing until room info for roomId is cached; the value is whole seconds since
     * onStart, e.g. 95,400 ms gives 95.
     */
    private void reportWatchEvent() {
        if (playerDataManager.getRoomInfo(roomId) != null) {
            watchStartTime = System.currentTimeMillis();
            Map<String, String> map = new HashMap<>();
            map.put("room", String.valueOf(roomId));
            map.put("artist", String.valueOf(playerDataManager.getRoomInfo(roomId).getShowerInfo().getVsId()));
            map.put("uid", String.valueOf(currentUser.getVsId()));
            map.put("starttime", String.valueOf(sessionStartTime));
            MobclickAgent.onEventValue(this, "live_watch", map, (int) (watchStartTime - sessionStartTime) / 1000);
        }
    }

    /**
     * Missing extras fall back to ratio 0.75, level 0 and room 0, and to default strings for title
     * and name. With a 1080 px screen width the player is 810 px tall, and portraitTopPadding is
     * tab height + 810 + 1.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        float playHeightRatio = intent.getFloatExtra("playHeightRatio", 0.75f);
        actorLevel = intent.getIntExtra("playActorLevel", 0);
        roomTitle = intent.getStringExtra("playRoomTitle");
        actorName = intent.getStringExtra("playActorName");
        roomId = intent.getIntExtra("playRoomId", 0);
        coverImagePath = intent.getStringExtra("coverImagePath");
        if (roomTitle == null) {
            roomTitle = getResources().getString(R.string.player_room_title_default);
        }
        if (actorName == null) {
            actorName = getResources().getString(R.string.player_actor_name_default);
        }
        screenWidth = com.quanelor.live.common.CommonUtils.getScreenWidth(PlayerActivity.this);
        playerHeight = (int) (screenWidth * playHeightRatio);
        portraitTopPadding = (getResources().getDimensionPixelSize(R.dimen.player_tab_group_height)) + (playerHeight) + 1;
        // In landscape the overlay sits 64 dp from the top, since there is no tab strip to clear.
        landscapeTopPadding = com.quanelor.live.common.CommonUtils.dpToPx(this, 64f);
    }

    private void initLayout() {
        buildContentView();
        // The panel attaches to rootLayout, so buildContentView must run first.
        playerController = new ChatGiftPanel(this, roomId, rootLayout);
        playerController.setMessageCallback(this);
    }

    private void initGiftAnimContainer() {
        giftAnimContainer = new com.quanelor.live.player.GiftAnimContainer(this, portraitTopPadding);
        // Added after contentView in the FrameLayout, so it draws over the player, tabs and pager.
        rootLayout.addView(giftAnimContainer);
    }

    /**
     * Builds rootLayout (FrameLayout) holding a vertical contentView with the fixed-height player,
     * the tab group, and a ViewPager whose 0 height and weight 1 make it fill the rest.
     */
    private void buildContentView() {
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams mainParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setFitsSystemWindows(true);
        rootLayout.setLayoutParams(mainParam);
        int backColor = getResources().getColor(R.color.background_material_light);
        rootLayout.setBackgroundColor(backColor);
        setContentView(rootLayout);
        contentView = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentView, layoutParam);
        playerView = new PlayerView(this, this);
        playerView.setBackgroundColor(Color.BLACK);
        // 缩小直播区域
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                playerHeight);
        contentView.addView(playerView, layoutParams);
        // tab栏
        LinearLayout tabGroup = (LinearLayout) inflater.inflate(R.layout.player_tab_group, contentView, false);
        tabLayout = (SlidingTabLayout) tabGroup.findViewById(R.id.sliding_tab_layout);
        attentionLayout = (ViewGroup) tabGroup.findViewById(R.id.player_attention_layout);
        // The holder looks up its views inside attentionLayout, so that must be found just before.
        attentionHolder = new AttentionHolder();
        attentionHolder.initViews();
        attentionHolder.initAttention();
        // 列表view
        contentView.addView(tabGroup);
        viewPager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments with the container id, so the pager needs an id
        // before the adapter is set.
        viewPager.setId(R.id.player_tab_view_pager);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        viewPagerParams.weight = 1;
        contentView.addView(viewPager, viewPagerParams);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current one
        // stays created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * 按下返回键观察的处理逻辑
     */
    @Override
    public void onBackPressed() {
        // Back presses close things in order: leave landscape first, then the gift panel, then the
        // emoticon panel, and only then count toward exiting.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (playerController.isGiftPanelShown()) {
            playerController.setGiftMode(false);
        } else if (playerController.isEmoticonShown()) {
            playerController.hideEmoticonPanel();
        } else {
            long presstime = System.currentTimeMillis();
            long interval = presstime - lastBackPressTime;
            // Presses at t and t + 1500 ms finish the screen; a second press at t + 2500 ms shows
            // the toast again and restarts the window.
            if (interval < 2000L) {
                finish();
            } else {
                lastBackPressTime = presstime;
                android.widget.Toast.makeText(this, R.string.player_back_pressed_toast, android.widget.Toast
                        .LENGTH_SHORT).show();
            }
        }
    }

    private void reportUnsubscribe() {
        Map<String, String> map = new HashMap<>();
        // Reads the artist from the shared current room and the user from the login data, and
        // dereferences both without null checks.
        map.put("artist", String.valueOf(com.quanelor.live.player.model.PlayerDataManager.getInstance(getApplicationContext())
                .getCurrentRoomInfo().getShowerInfo().getVsId()));
        map.put("uid", String.valueOf(com.quanelor.live.mine.data.LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        map.put("status", "unsubscribe");
        MobclickAgent.onEvent(getApplicationContext(), "live_subscribe", map);
    }

    private void reportSubscribe() {
        Map<String, String> map = new HashMap<>();
        map.put("artist", String.valueOf(com.quanelor.live.player.model.PlayerDataManager.getInstance(getApplicationContext())
                .getCurrentRoomInfo().getShowerInfo().getVsId()));
        map.put("uid", String.valueOf(com.quanelor.live.mine.data.LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        map.put("status", "subscribe");
        MobclickAgent.onEvent(getApplicationContext(), "live_subscribe", map);
    }

    private void reportChatEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("room", String.valueOf(roomId));
        // The artist key is added only when room info and its shower info are present; room and
        // uid are always sent.
        if (playerDataManager != null && playerDataManager.getRoomInfo(roomId) != null
                && playerDataManager.getRoomInfo(roomId).getShowerInfo() != null) {
            map.put("artist", String.valueOf(playerDataManager.getRoomInfo(roomId).getShowerInfo().getVsId()));
        }
        map.put("uid", String.valueOf(LoginManager.getInstance(this).getMineData().getVsId()));
        MobclickAgent.onEventValue(this, "live_chat", map, chatDuration);
    }

    /**
     * Only asks for a new orientation; the layout swap happens when onConfigurationChanged
     * receives the new configuration.
     */
    @Override
    public void onFullScreenClick() {
        if (!landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onMessageSent(TextMessage obj) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onShareClick() {
        ActivityLauncher.openShare(this);
    }

    @Override
    public void onBackClick() {
        if (!landscape) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PlayerACtivity", "onCreate");
        // Colors are read before initData because building the content view runs
        // AttentionHolder.updateAttentionStyle, which uses them.
        transparentColor = getResources().getColor(android.R.color.transparent);
        mainColor = getResources().getColor(R.color.color_main);
        whiteColor = getResources().getColor(android.R.color.white);
        com.quanelor.live.player.model.ChatMessage.initColors(this);
        initData();
        // The mobile-data warning shows only when a network is up that is not Wi-Fi.
        if (com.quanelor.live.common.CommonUtils.isNetworkAvailable(PlayerActivity.this) && !com.quanelor.live.common.CommonUtils.isWifiConnected(PlayerActivity.this)) {
            showNetworkDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback stops and the room is left before the counts listener is cleared.
        playerView.stopPlayback();
        playerDataManager.leaveRoom(Integer.toString(roomId));
        // The count listener is held softly, which would keep this screen alive.
        imDataManager.setCountListener(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PlayerACtivity", "onpause");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        Log.d("PlayerACtivity", "onResume");
        // Header fields are refreshed each time the screen returns; the avatar is cleared while no
        // artist data exists.
        if (currentArtist != null && currentArtist.getShowerInfo() != null) {
            playerView.setActorLevelLogo(currentArtist.getShowerInfo().getAvatar());
        } else {
            playerView.setActorLevelLogo(null);
        }
        playerView.setPlayRoomTitle(roomTitle);
        playerView.setActorName(actorName);
        super.onResume();
        MobclickAgent.onResume(this);
        giftAnimContainer.startNumberAnims();
        if (currentArtist != null) {
            // An empty stream URL shows the not-started state; otherwise playback needs Wi-Fi, or
            // a network plus needPlayOnResume.
            if (!TextUtils.isEmpty(currentArtist.getRtmpUrl())) {
                if (com.quanelor.live.common.CommonUtils.isWifiConnected(PlayerActivity.this)
                        || (needPlayOnResume && com.quanelor.live.common.CommonUtils.isNetworkAvailable(PlayerActivity.this))) {
                    // A player that already has a path resumes its video view; otherwise the
                    // trimmed URL is loaded fresh.
                    if (!TextUtils.isEmpty(playerView.getRtmpPath())) {
                        playerView.getIjkVideoView().start();
                    } else {
                        playerView.playUrl(currentArtist.getRtmpUrl().trim());
                    }
                }
            } else {
                playerView.showNotStarted();
            }
        }
        ActivityLauncher.openBlank(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("PlayerACtivity", "onStart");
        // Start of the visible period that reportWatchEvent measures in onStop.
        sessionStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses before the watch and chat analytics are sent.
        playerView.getIjkVideoView().pause();
        reportWatchEvent();
        reportChatEvent();
    }

    /**
     * Implemented by the actor fragment; getItem casts the fragment to this, and refreshActorInfo
     * calls it.
     */
    interface ActorCallback {
        void refresh();
    }

    interface ViewerCallback {
        void refresh();
    }

    /**
     * Implemented by the chat fragment and reached through chatFragmentRef.
     */
    interface ChatCallback {

        void onChatCount(int count);

        void onChatStatus(int statusId);

        void onChatAlert(int alertStringId);

    }

    /**
     * Holds the follow button's views and state. It is an inner class, so it reads the activity's
     * colors, roomId and attentionLayout; buildContentView creates it.
     */
    class AttentionHolder {

        private TextView attentionNumView;
        private ViewGroup attentionTextLayout;
        private TextView attentionedTextView;
        final PlayerActivity activity = PlayerActivity.this;
        boolean attentioned = false;
        boolean requesting = false;
        private int attentionCount = 0;
        boolean initialized = false;
        LiveDataManager.Callback subscribeResultCallback;
        LiveDataManager.Callback subscribeSuccessCallback;
        PlayerDataManager.AttentionCallback attentionCallback;


        /**
         * Each callback is built with this holder.
         */
        private AttentionHolder() {
            attentionCallback = new AttentionResultCallback(this);
            subscribeResultCallback = new SubscribeResultCallback(this);
            subscribeSuccessCallback = new SubscribeSuccessCallback(this);
        }

        private void initViews() {
            attentionTextLayout = ((ViewGroup) attentionLayout.findViewById(R.id.player_attention_text_layout));
            attentionNumView = (TextView) attentionLayout.findViewById(R.id.player_attention_num);
            attentionedTextView = (TextView) attentionLayout.findViewById(R.id.player_attentioned_text);
        }

        /**
         * Resets to not followed with a count of 0; the server check runs only for a logged-in,
         * enabled user, and its answer arrives later through attentionCallback.
         */
        private void initAttention() {
            attentioned = false;
            currentUser = com.quanelor.live.mine.data.LoginManager.getInstance(PlayerActivity.this).getMineData();
            if (currentUser != null && currentUser.isEnabled()) {
                playerDataManager.checkAttention(roomId, attentionCallback);
            }
            updateAttentionStyle(attentioned);
            attentionLayout.setOnClickListener(new AttentionClickListener(this));
            setAttentionCount(0);
        }

        /**
         * Negative values are clamped, e.g. unfollowing at count 0 gives -1, which is stored and
         * shown as 0.
         */
        public void setAttentionCount(int num) {
            attentionCount = num;
            if (attentionCount < 0) {
                attentionCount = 0;
            }
            attentionNumView.setText(Integer.toString(attentionCount));
        }

        /**
         * 更新当前的关注状态和样式
         */
        public void updateAttentionStyle(boolean attentioned) {
            // Followed: transparent background, main-colored number and the followed label. Not
            // followed: main-colored background with white number and the follow text.
            if (attentioned) {
                attentionLayout.setBackgroundColor(transparentColor);
                attentionNumView.setTextColor(mainColor);
                attentionTextLayout.setVisibility(View.INVISIBLE);
                attentionedTextView.setVisibility(View.VISIBLE);
            } else {
                attentionLayout.setBackgroundColor(mainColor);
                attentionNumView.setTextColor(whiteColor);
                attentionTextLayout.setVisibility(View.VISIBLE);
                attentionedTextView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 关注状态发生变化
         */
        public void onAttentionChanged(boolean attentioned) {
            // The count is changed locally by one, not reloaded; only a follow shows a toast, and
            // each direction sends its own analytics event.
            if (attentioned) {
                setAttentionCount(attentionCount + 1);
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.subscribe_success), Toast
                        .LENGTH_SHORT).show();
                reportSubscribe();
            } else {
                setAttentionCount(attentionCount - 1);
                reportUnsubscribe();
            }
            this.attentioned = attentioned;
            updateAttentionStyle(attentioned);
        }
    }

    /**
     * Three fixed pages: 0 chat, 1 viewer, 2 actor. Titles and icons for any other position come
     * back null or 0.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabTitleProvider {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getResources().getString(R.string.player_chat_tab_name);
                    break;
                case 1:
                    title = getResources().getString(R.string.player_viewer_tab_name);
                    break;
                case 2:
                    title = getResources().getString(R.string.player_actor_tab_name);
                    break;
            }
            return title;
        }

        @Override
        public int getUnselectedIcon(int position) {
            int iconRes = 0;
            switch (position) {
                case 0:
                    iconRes = R.mipmap.player_tab_chat_nor;
                    break;
                case 1:
                    iconRes = R.mipmap.player_tab_viewer_nor;
                    break;
                case 2:
                    iconRes = R.mipmap.player_tab_actor_nor;
                    break;
            }
            return iconRes;
        }

        @Override
        public int getSelectedIcon(int position) {
            int iconRes = 0;
            switch (position) {
                case 0:
                    iconRes = R.mipmap.player_tab_chat_select;
                    break;
                case 1:
                    iconRes = R.mipmap.player_tab_viewer_select;
                    break;
                case 2:
                    iconRes = R.mipmap.player_tab_actor_select;
                    break;
            }
            return iconRes;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment for the
            // position, so each weak reference is set when that page is first built.
            Fragment frag = null;
            switch (position) {
                case 0:
                    frag = ChatFragment.newInstance(roomId, actorName);
                    chatFragmentRef = new WeakReference<ChatCallback>((ChatCallback) frag);
                    break;
                case 1:
                    frag = ViewerFragment.newInstance().setProvider(viewerCallbackImpl);
                    viewerFragmentRef = new WeakReference<ViewerCallback>((ViewerCallback) frag);
                    break;
                case 2:
                    frag = ActorFragment.newInstance(roomId);
                    actorFragmentRef = new WeakReference<ActorCallback>((ActorCallback) frag);
                    break;
            }
            return frag;
        }


    }


}

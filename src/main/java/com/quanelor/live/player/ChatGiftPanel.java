/*
 * Builds and drives the chat input bar, the emoticon pager and the gift-sending panel of a live
 * room, and adds both inflated layouts to a parent supplied by the caller. The constructor
 * inflates the gift panel first and then the edit bar. It sizes the emoticon grid from the screen
 * width and wires small listener objects that call back into this panel's package-level fields and
 * methods. Chat text leaves through sendChatMessage, which attaches the user's JSON profile with
 * powerType as extra. Gifts leave through sendGift, which checks the cached balance before asking
 * PlayerDataManager to send. Two flags steer the UI: emoticonPending picks between keyboard and
 * emoticons, and giftMode picks between text and numeric count input.
 */
package com.quanelor.live.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.quanelor.live.R;
import com.quanelor.live.api.ApiClient;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.common.emoticon.EmoticonData;
import com.quanelor.live.common.emoticon.EmoticonManager;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.mine.listener.CountListener;
import com.quanelor.live.mine.listener.MineNotifier;
import com.quanelor.live.player.gift.GiftItem;
import com.quanelor.live.player.gift.GiftItemHolder;
import com.quanelor.live.player.gift.GiftListStore;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.player.model.RoomInfo;
import com.quanelor.live.prefs.ConfigPrefs;
import com.quanelor.live.bean.ImSession;

public class ChatGiftPanel {

    private int roomId;
    MineNotifier userBalanceManager;

    private View giftDismissView;
    ViewGroup giftPanelLayout;
    ViewGroup giftNumLayout;
    private ImageView selectedEmoticonPoint;
    private ImageView selectedGiftPoint;
    private LinearLayout emoticonPointGroup;
    private LinearLayout giftPointGroup;
    private ViewPager emoticonViewPager;
    private ViewGroup giftRechargeLayout;
    TextView giftBalanceText;
    /**
     * One prebuilt GridView per emoticon page, filled by buildEmoticonPages and handed out by
     * index through EmoticonPagerAdapter.
     */
    private ArrayList emoticonGridViews;
    private EmoticonPagerAdapter emoticonAdapter;
    /**
     * One inflated page per five gifts, built in initGiftViews; giftItemViews holds the
     * GiftItemHolder of every gift in list order.
     */
    ArrayList<View> giftPageViews;
    private ArrayList giftItemViews;
    private LayoutInflater inflater;
    Activity activity;
    ViewGroup emoticonPanel;
    ViewGroup chatEditLayout;
    private ViewGroup chatEditBottomLayout;
    private ViewPager giftViewPager;
    InputMethodManager inputMethodManager;
    EditText chatEditText;
    /**
     * Holds the MessageCallback weakly, so the panel does not keep it reachable; it can read back
     * null once nothing else holds the callback.
     */
    WeakReference callbackRef;

    private Button emoticonButton;
    Button giftButton;
    Button sendButton;
    View chatFinishView;
    private CheckBox giftNum1Box;
    CheckBox giftNumOtherBox;
    private Button giftSendButton;

    private EmoticonManager commonManager;
    PlayerDataManager playerManager;

    private View.OnFocusChangeListener focusListener = new LoginCheckFocusListener(this);
    private CountListener balanceListener = new BalanceChangeListener(this);
    Handler messageHandler = new PlayerHandler(this);
    /**
     * True means the next toggleEmoticonPanel shows the emoticon panel and hides the keyboard;
     * false means the reverse.
     */
    boolean emoticonPending;
    /**
     * True while the edit box takes a typed gift count instead of chat text; updateEditMode reads
     * it to pick input type, hint and button label.
     */
    boolean giftMode;
    int pageIndex = 0;

    private int emoticonPageCount;
    /**
     * Emoticons per page: 3 rows times emoticonColumnCount, computed once in initEmoticonPanel.
     */
    private int emoticonPageSize;
    private int emoticonColumnCount;
    private int emoticonColumnWidth;

    int minGiftCount = 0;
    int maxGiftCount = 9999;
    private TextWatcher textWatcher = new InputTextWatcher(this);
    boolean pendingFlag = false;
    /**
     * Written into the userInfo object of every chat message's extra JSON; it is 3 until
     * setPowerType changes it.
     */
    public int powerType = 3;

    private View.OnClickListener emoticonItemClickListener = new PanelEmoticonClickListener(this);
    private ViewPager.OnPageChangeListener emoticonPageListener = new EmoticonPageChangeListener(this);
    private View.OnClickListener emoticonToggleListener = new EmoticonButtonClickListener(this);
    /**
     * The checked count box, whose Integer tag is the count; tag 0 means a count still has to be
     * typed.
     */
    CheckBox selectedGiftNumBox = null;
    private GiftItemHolder.OnGiftClickListener giftItemClickListener = new GiftSelectListener(this);
    private PagerAdapter giftPagerAdapter = new GiftPagerAdapter(this);
    private ViewPager.OnPageChangeListener giftPageListener = new GiftPageChangeListener(this);
    /**
     * The gift sendGift sends; after initGiftViews it is null only when the gift list is empty.
     */
    GiftItemHolder selectedGiftItem;
    private View.OnClickListener rechargeClickListener = new GiftRechargeClickListener(this);
    private View.OnClickListener giftSendClickListener = new GiftSendClickListener(this);
    private View.OnClickListener giftNumClickListener = new CheckBoxClickListener(this);

    interface MessageCallback {
        void onMessageSent(TextMessage message);
    }

    /**
     * Order matters here. initEmoticonPanel, updateEditMode and the final toggle all look up views
     * inside chatEditLayout, so they must run after it is inflated and its buttons are found.
     */
    public ChatGiftPanel(Activity activity, int roomId, ViewGroup parent) {

        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        emoticonPending = false;
        giftMode = false;

        this.roomId = roomId;
        commonManager = EmoticonManager.getInstance(this.activity);
        playerManager = PlayerDataManager.getInstance(this.activity);

        // Runs before chatEditLayout is added, so the gift panel comes earlier than the edit bar
        // among parent's children.
        initGiftPanel(parent);

        inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        chatEditLayout = (ViewGroup)inflater.inflate(R.layout.chat_edit_layout, parent, false);
        parent.addView(chatEditLayout);
        chatFinishView = chatEditLayout.findViewById(R.id.chat_finish_view);
        chatEditBottomLayout = (ViewGroup)chatEditLayout.findViewById(R.id.chat_edit_bottom_layout);
        chatEditText = (EditText)chatEditLayout.findViewById(R.id.chat_edit_view);
        emoticonButton = (Button)chatEditLayout.findViewById(R.id.chat_emoticon_btn);
        giftButton = (Button)chatEditLayout.findViewById(R.id.chat_gift_btn);
        sendButton = (Button)chatEditLayout.findViewById(R.id.chat_send_btn);
        // Starts with the keyboard hidden and no focus on the edit box.
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        chatEditText.clearFocus();
        chatEditText.setOnFocusChangeListener(focusListener);
        // 初始状态显示礼物按钮
        {
            giftButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
        initEmoticonPanel();
        emoticonButton.setOnClickListener(emoticonToggleListener);
        chatEditText.setOnFocusChangeListener(new ChatEditFocusListener(this));

        // 查询当前用户在该房间的身份
        String loginId = String.valueOf(LoginManager.getInstance(activity).getMineData().getVsId());
        RoomInfo roomInfo = playerManager.getRoomInfo(this.roomId);
        if (roomInfo != null && roomInfo.getShowerInfo() != null) {
            String myId = String.valueOf(roomInfo.getShowerInfo().getVsId());
            ApiClient.getInstance().getUserRole(myId, loginId, new TypeResponseCallback(this));
        }

        chatEditText.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(new PanelSendClickListener(this));    // 发送启动
        giftButton.setOnClickListener(new StartClickListener(this));    // 启动礼物的发送
        chatFinishView.setOnClickListener(new ViewHideClickListener(this));
        // giftMode is still false, so this sets text input, the chat hint and a visible emoticon
        // button.
        updateEditMode();

        //获取个人信息
        userBalanceManager = MineNotifier.getInstance(activity);
        // The panel listens for balance changes on the shared notifier from construction on.
        userBalanceManager.addListener(balanceListener);
        LoginManager.getInstance(activity);
        // Requests a fresh balance. The gift panel label keeps the cached value read in
        // initGiftPanel until it is updated elsewhere.
        LoginManager.refreshBalance(activity.getApplicationContext());

        // 根据当前状态显示表情面板或软键盘
        toggleEmoticonPanel();
    }

    /**
     * Computes how many square emoticon cells fit across the screen, pages the emoticon list into
     * 3-row grids, sizes the panel and installs the pager with its indicator points.
     */
    private void initEmoticonPanel() {

        int pointSize;
        int leftMargin;
        int screenWidth = CommonUtils.getScreenWidth(activity);

        emoticonPanel = (ViewGroup)chatEditLayout.findViewById(R.id.chat_emoticon_layout);
        emoticonViewPager = (ViewPager)chatEditLayout.findViewById(R.id.chat_emoticon_viewpager);
        emoticonPointGroup = (LinearLayout)chatEditLayout.findViewById(R.id.chat_emoticon_point_group);

        pointSize = (int)activity.getResources().getDimension(R.dimen.view_pager_point_size);

        // 表情分页指示点
        emoticonPointGroup.getLayoutParams().height = pointSize * 4;

        // Measures width/height of the grid view
        emoticonColumnWidth = EmoticonView.computeViewSize(activity);
        // Example: width 1080 px and column width 130 gives 8 columns and a remainder of 1080 %
        // 130 = 40, so leftMargin 20 centres the grid. screenWidth is reused to hold that
        // remainder.
        emoticonColumnCount = screenWidth / emoticonColumnWidth;
        screenWidth = screenWidth % emoticonColumnWidth;
        leftMargin  = screenWidth / 2;

        EmoticonData.loadEmoticons(activity);
        ArrayList list = EmoticonData.getEmoticonList();
        // Computes the page number
        emoticonPageSize = 3 * emoticonColumnCount;  // 每页行数 * 列数
        int elementCount = list.size();
        // Example: 50 emoticons with page size 24 give 2 full pages; the remainder 2, again stored
        // in screenWidth, adds a third page.
        int pageCount = elementCount / emoticonPageSize;
        screenWidth = elementCount % emoticonPageSize;

        emoticonPageCount = pageCount;
        if (screenWidth != 0) {
            ++emoticonPageCount;
        }
        setEmoticonPoints(emoticonPageCount, pointSize);
        // Marks the first point; selectedEmoticonPoint is still null at this point, so nothing is
        // unmarked.
        selectEmoticonPoint(0);

        int panelHeight = 0;
        int gridHeight = emoticonColumnWidth * 3;
        int gridWidth = emoticonColumnWidth * emoticonColumnCount;
        int pointGroupHeight = emoticonPointGroup.getLayoutParams().height;

        // Rows are as tall as a column is wide. Example: 3 × 130 = 390 px of grid plus 4 ×
        // pointSize for the indicator strip.
        panelHeight = gridHeight + pointGroupHeight;

        emoticonPanel.getLayoutParams().height = panelHeight;
        buildEmoticonPages(gridWidth, gridHeight, leftMargin);
        emoticonAdapter = new EmoticonPagerAdapter();
        emoticonViewPager.setAdapter(emoticonAdapter);

        emoticonViewPager.addOnPageChangeListener(emoticonPageListener);
    }

    /**
     * Callers set emoticonPending before calling. Offline, only a toast appears and neither the
     * panel nor the keyboard changes.
     */
    final void toggleEmoticonPanel() {
        // 无网络时提示
        if (!CommonUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.toast_no_network_text, Toast.LENGTH_SHORT).show();
        } else {
            if (emoticonPending) {
                chatEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                emoticonPanel.setVisibility(View.VISIBLE);
            } else {
                emoticonPanel.setVisibility(View.GONE);
                inputMethodManager.showSoftInputFromInputMethod(chatEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * In gift mode the edit box takes digits only, the send button reads as gift giving and the
     * emoticon button is hidden; otherwise text input and the emoticon button return. Panel
     * visibility is not touched.
     */
    final void updateEditMode() {
        if (giftMode) {
            sendButton.setText(R.string.chat_give_gift_btn);
            chatEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            chatEditText.setHint(R.string.chat_gift_default_edit_text);
            emoticonButton.setVisibility(View.GONE);
        } else {
            sendButton.setText(R.string.chat_send_btn);
            chatEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            chatEditText.setHint(R.string.chat_default_edit_text);
            emoticonButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unmarks the previous point, then marks child index. An index past the last point makes
     * getChildAt return null, which leaves no point marked.
     */
    void selectEmoticonPoint(int index) {
        if (selectedEmoticonPoint != null) {    // 初始时
            selectedEmoticonPoint.setImageResource(R.drawable.emoticon_point_nor);
        }

        selectedEmoticonPoint = (ImageView)emoticonPointGroup.getChildAt(index);
        if (selectedEmoticonPoint != null) {
            selectedEmoticonPoint.setImageResource(R.drawable.emoticon_point_checked);
        }
    }

    /**
     * Page i covers items from i × pageSize up to the smaller of (i+1) × pageSize and the list
     * size. With 50 items and size 24, the third page gets items 48 and 49. Every grid has
     * leftPadding on both sides and a fixed gridWidth × gridHeight.
     */
    private void buildEmoticonPages(int gridWidth, int gridHeight, int leftPadding) {
        GridView grid;
        EmoticonGridAdapter adapter;

        ArrayList list = EmoticonData.getEmoticonList();
        emoticonGridViews = new ArrayList();
        for (int i = 0; i < emoticonPageCount; ++i) {
            int start = i * emoticonPageSize;
            int end = start + emoticonPageSize;
            if (end > list.size()) {
                end = list.size();
            }

            List  pageItems = list.subList(start, end);
            grid = new GridView(activity);

            grid.setPadding(leftPadding, 0, leftPadding, 0);
            grid.setNumColumns(emoticonColumnCount);
            grid.setColumnWidth(emoticonColumnWidth);
            // Stretching lets the columns take up any spare width inside the padded grid.
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setLayoutParams(new ViewGroup.LayoutParams(gridWidth, gridHeight));
            adapter = new EmoticonGridAdapter(pageItems);
            grid.setAdapter(adapter);
            emoticonGridViews.add(grid);
        }
    }

    /**
     * Sends a Umeng custom event "gift_click" whose four parameters (gift id, sender, receiver,
     * count) are passed as strings.
     */
    final void reportGiftClick(int giftId, int srcId, int dstId, int count) {
        // 友盟统计礼物点击
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gid", String.valueOf(giftId));
        map.put("srcUid", String.valueOf(srcId));
        map.put("desUid", String.valueOf(dstId));
        map.put("count", String.valueOf(count));
        MobclickAgent.onEvent(activity, "gift_click", map);
    }

    /**
     * show() is called before getWindow().setContentView, so the custom layout replaces the
     * dialog's own content. The message string is formatted with the count first and the gift name
     * second.
     */
    void showGiftBalanceDialog(int count, String name) {
        final AlertDialog balanceDialog = new AlertDialog.Builder(activity).create();
        balanceDialog.show();
        Window window = balanceDialog.getWindow();
        window.setContentView(R.layout.gift_balance_dialog);

        TextView text = (TextView)window.findViewById(R.id.gift_balance_content_tv);
        Button cancelBtn = (Button) window.findViewById(R.id.gift_balance_cancel_btn);
        Button confirmBtn = (Button) window.findViewById(R.id.gift_balance_recharge_btn);

        String message = String.format(
                activity.getString(R.string.chat_gift_balance_dialog_content),
                count,
                name
        );
        text.setText(message);
        // Cancel only dismisses; both buttons get the dialog so they can close it.
        cancelBtn.setOnClickListener(new DismissClickListener(this, balanceDialog));
        confirmBtn.setOnClickListener(new DismissAndRechargeListener(this, balanceDialog));
    }

    /**
     * Clears old points with removeAllViewsInLayout, then adds one point per page. Example:
     * pointSize 8 gives 4 px padding left and right and 12 px above and below.
     */
    private void setEmoticonPoints(int pageCount, int pointSize) {
        emoticonPointGroup.removeAllViewsInLayout();
        for (int i = 0;  i < pageCount; ++i) {
            ImageView point = new ImageView(activity);
            point.setScaleType(ImageView.ScaleType.CENTER);
            point.setImageResource(R.drawable.emoticon_point_nor);
            int topPadding = (int)(pointSize * 1.5);
            int leftPadding = pointSize / 2;
            int bottomPadding = (int)(pointSize * 1.5);
            int rightPadding = pointSize / 2;
            point.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            emoticonPointGroup.addView(point, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Mirrors setEmoticonPoints for the gift pager, using the gift drawables; initGiftViews calls
     * it with the gift page count.
     */
    private void setGiftPoints(int pageCount, int pointSize) {
        giftPointGroup.removeAllViewsInLayout();
        for (int i = 0;  i < pageCount; ++i) {
            ImageView point = new ImageView(activity);
            point.setScaleType(ImageView.ScaleType.CENTER);
            point.setImageResource(R.drawable.gift_show_point_nor);
            int topPadding = (int)(pointSize * 1.5);
            int leftPadding = pointSize / 2;
            int bottomPadding = (int)(pointSize * 1.5);
            int rightPadding = pointSize / 2;
            point.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            giftPointGroup.addView(point, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Unmarks the previous gift point and marks child index; an out-of-range index leaves no point
     * marked.
     */
    final void selectGiftPoint(int index) {
        if (selectedGiftPoint != null) {    // 初始时
            selectedGiftPoint.setImageResource(R.drawable.gift_show_point_nor);
        }

        selectedGiftPoint = (ImageView)giftPointGroup.getChildAt(index);
        if (selectedGiftPoint != null) {
            selectedGiftPoint.setImageResource(R.drawable.gift_show_point_checked);
        }
    }

    /**
     * Drops focus, hides the keyboard and hides the emoticon panel, but leaves chatEditLayout
     * itself visible.
     */
    final void hideChatEdit() {
        chatEditText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        emoticonPanel.setVisibility(View.GONE);
    }

    /**
     * Inflates the gift panel into parent and binds the six count boxes, the send button, the gift
     * pager and the balance and recharge views. It then builds the gift pages.
     */
    private void initGiftPanel(ViewGroup parent) {

        giftPanelLayout = (ViewGroup)inflater.inflate(R.layout.gift_show_send, parent, false);
        parent.addView(giftPanelLayout);
        giftPanelLayout.setOnTouchListener(new ConsumeTouchListener(this));

        giftDismissView = giftPanelLayout.findViewById(R.id.chat_give_gift_dismiss_view);
        giftNumLayout = (ViewGroup)giftPanelLayout.findViewById(R.id.chat_give_gift_num_layout);
        giftNum1Box = (CheckBox)giftPanelLayout.findViewById(R.id.chat_gift_num_1_cb);
        CheckBox giftNum2Box =  (CheckBox)giftPanelLayout.findViewById(R.id.chat_gift_num_2_cb);
        CheckBox giftNum3Box =  (CheckBox)giftPanelLayout.findViewById(R.id.chat_gift_num_3_cb);
        CheckBox giftNum4Box =  (CheckBox)giftPanelLayout.findViewById(R.id.chat_gift_num_4_cb);
        CheckBox giftNum5Box =  (CheckBox)giftPanelLayout.findViewById(R.id.chat_gift_num_5_cb);
        giftNumOtherBox = (CheckBox)giftPanelLayout.findViewById(R.id.chat_gift_num_other_cb);
        giftSendButton =  (Button)giftPanelLayout.findViewById(R.id.chat_gift_send_btn);
        giftViewPager =  (ViewPager)giftPanelLayout.findViewById(R.id.chat_gift_show_viewpager);
        giftPointGroup =  (LinearLayout)giftPanelLayout.findViewById(R.id.chat_gift_show_point_group);
        giftBalanceText =  (TextView)giftPanelLayout.findViewById(R.id.chat_give_gift_balance_tv);
        giftRechargeLayout =  (ViewGroup)giftPanelLayout.findViewById(R.id.chat_give_gift_recharge_layout);

        // Each preset box's tag is its count and its label shows the same number. The "other"
        // box's tag 0 makes sendGift ask for a typed count. Box 1 starts checked.
        giftNum1Box.setTag(1);
        giftNum1Box.setText(Integer.toString(1));
        selectedGiftNumBox = giftNum1Box;
        selectedGiftNumBox.setChecked(true);
        giftNum2Box.setTag(18);
        giftNum2Box.setText(Integer.toString(18));
        giftNum3Box.setTag(99);
        giftNum3Box.setText(Integer.toString(99));
        giftNum4Box.setTag(520);
        giftNum4Box.setText(Integer.toString(520));
        giftNum5Box.setTag(1314);
        giftNum5Box.setText(Integer.toString(1314));
        giftNumOtherBox.setTag(0);
        // All six count boxes share one click listener.
        giftNum1Box.setOnClickListener(giftNumClickListener);
        giftNum2Box.setOnClickListener(giftNumClickListener);
        giftNum3Box.setOnClickListener(giftNumClickListener);
        giftNum4Box.setOnClickListener(giftNumClickListener);
        giftNum5Box.setOnClickListener(giftNumClickListener);
        giftNumOtherBox.setOnClickListener(giftNumClickListener);
        // 送出按钮点击
        giftSendButton.setOnClickListener(giftSendClickListener);

        // init gift views
        initGiftViews();

        // update user balance
        String balanceStr = String.format(
                activity.getString(R.string.chat_give_gift_balance),
                LoginManager.getInstance(activity).getMineData().getBalance()
        );
        giftBalanceText.setText(balanceStr);
        giftRechargeLayout.setOnClickListener(rechargeClickListener);

        giftDismissView.setOnClickListener(new CollapseClickListener(this));
    }

    /**
     * If no count box is selected, a toast is shown. Tag 0 asks the user to type a count.
     * Otherwise cost = count × price is checked against the cached balance. Example: 99 × price 10
     * = 990, and a balance of 500 opens the recharge dialog instead of sending. With no gift
     * selected (the gift list is still empty) nothing happens.
     */
    final void sendGift() {
        if (selectedGiftNumBox == null) {
            Toast.makeText(activity, R.string.chat_gift_please_choose_num, Toast.LENGTH_SHORT).show();
        } else {
            int giftNum = (Integer)selectedGiftNumBox.getTag();
            if (giftNum == 0) {
                Toast.makeText(activity, R.string.chat_gift_please_input_num, Toast.LENGTH_SHORT).show();
                // Switches the edit box to numeric input so the user can type the count there.
                giftMode = true;
                updateEditMode();
            } else if (selectedGiftItem != null) {
                GiftItem item = selectedGiftItem.getItem();
                int cost = giftNum * item.getPrice();
                long balance;
                balance = LoginManager.getInstance(activity).getMineData().getBalance();
                // 检查余额是否足够
                if (balance < cost) {
                    // 显示弹出框
                    showGiftBalanceDialog(giftNum, item.getName());
                } else {
                    // 发送礼物
                    RoomUser userInfo = LoginManager.getInstance(activity).getMineData();
                    ImSession imSession = ConfigPrefs.getImSession(activity);
                    // 检查房间信息是否完整
                    RoomInfo roomInfo = playerManager.getRoomInfo(roomId);
                    if (roomInfo != null) {
                        // The request carries room id, sender id, IM id, receiver id, gift id and
                        // count. The callback gets the balance and cost computed here, along with
                        // the item, user, room and count.
                        playerManager.sendGift(roomInfo.getRoomId(), userInfo.getVsId(), imSession.getImId(), roomInfo.getShowerInfo().getVsId(), item.getId(), giftNum, new GiftSendCallback(this, balance, cost, item, userInfo, roomInfo, giftNum));
                    }
                    // Leaves gift mode as soon as the request is issued, without waiting for the
                    // callback. It also leaves gift mode when no room info is cached and nothing
                    // was sent.
                    setGiftMode(false);
                }
            }
        }
    }

    final void openRecharge() {
        ActivityLauncher.openRecharge(activity);
    }

    /**
     * Resets the UI before sending: it clears the text, shows the gift button again in place of
     * send, and hides the keyboard and emoticons.
     */
    void sendChatMessage(String message) {
        // 发送消息
        {
            chatEditText.setText("");
            giftButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            hideChatEdit();
        }

        // 添加 potype 的代码到 extra 数据中， 每次发言都需要做一次
        LoginManager.getInstance(activity).getBadgeList();
        // extra starts as the user's raw profile JSON.
        String extra = LoginManager.getInstance(activity).getMineData().getRawJson();
        // add power type into original extra
        try {
            // Example: {"userInfo":{...}} becomes {"userInfo":{...,"powerType":3}}. If parsing
            // fails or there is no userInfo object, the exception is swallowed and extra stays the
            // raw string.
            JSONObject rawJson = new JSONObject(extra);
            JSONObject userInfo = rawJson.getJSONObject("userInfo");
            userInfo.put("powerType", powerType);
            extra = rawJson.toString();
        } catch (Exception e) {
        }

        // The TextMessage carries the same content and extra and goes to SendMessageCallback. The
        // room id is sent as a decimal string.
        TextMessage content = TextMessage.obtain(message);
        content.setContent(message);
        content.setExtra(extra);
        playerManager.sendChatMessage(Integer.toString(roomId), message, extra, new SendMessageCallback(this, content));
    }

    /**
     * Counts each char at 0x80 or above as width 2 and each char below as 1; isWide becomes true
     * at the first wide char. Example: "ab中" gives 1 + 1 + 2 = 4 with isWide true. An empty string
     * gives 0 and false. A surrogate pair counts 4.
     */
    TextWidthInfo measureTextWidth(String input) {

        char[] temp = input.toCharArray();
        TextWidthInfo info = new TextWidthInfo();
        info.length = 0;
        info.isWide = false;

        for (int i = 0; i < temp.length; i++) {
            if ((temp[i] >= 0x2E80 && temp[i] <= 0xFE4F) || (temp[i] >= 0xA13F && temp[i] <= 0xAA40) || temp[i] >= 0x0080) {
                // 非 ASCII 字符按两个宽度计算
                info.length += 2;
                info.isWide = true;
            } else {
                ++info.length;
            }
        }
        return info;
    }

    /**
     * Only messages sent after this call carry the new value.
     */
    public void setPowerType(int type) {
        this.powerType = type;
    }

    public void setMessageCallback(MessageCallback callback) {
        callbackRef = new WeakReference(callback);
    }

    /**
     * Showing also makes chatFinishView invisible, while hiding leaves it as it is. INVISIBLE
     * keeps the bar's layout space.
     */
    public void setChatPanelVisible(boolean visible) {
        if (visible) {
            chatFinishView.setVisibility(View.INVISIBLE);
        }
        chatEditLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * isShown is true only when the panel and every ancestor are visible, so a hidden
     * chatEditLayout makes this false.
     */
    public   boolean  isEmoticonShown() {
        return emoticonPanel.isShown();
    }
    public void hideEmoticonPanel() {
       emoticonPanel.setVisibility(View.GONE);
    }

    /**
     * Both branches hide the keyboard. With true, the edit bar and emoticons are hidden, the count
     * resets to box 1, the "other" box gets back its label and tag 0, and the gift panel appears;
     * the giftMode field is not changed. With false, giftMode is cleared, the text is emptied,
     * text input returns and the panels swap back.
     */
    public void setGiftMode(boolean value) {
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        if (value) {
            // reset gift panel
            chatEditLayout.setVisibility(View.INVISIBLE);
            emoticonPanel.setVisibility(View.GONE);
            chatEditText.clearFocus();
            // Unchecks the previous box unless it is box 1, which is checked again just below.
            if (selectedGiftNumBox != null) {
                if (selectedGiftNumBox != giftNum1Box) {
                    selectedGiftNumBox.setChecked(false);
                }
            }
            selectedGiftNumBox = giftNum1Box;
            selectedGiftNumBox.setChecked(true);
            giftNumOtherBox.setText(R.string.chat_give_gift_num_other);
            giftNumOtherBox.setTag(0);

            giftPanelLayout.setVisibility(View.VISIBLE);
        } else {
            giftMode = false;
            chatEditText.setText("");
            updateEditMode();

            giftPanelLayout.setVisibility(View.INVISIBLE);
            chatEditLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays the gift list out five slots per page. Example: 7 gifts give 2 pages, and the second
     * page shows gifts 6 and 7 in slots 1–2 with slots 3–5 hidden. With 0 gifts there are no pages
     * and no selection.
     */
    public void initGiftViews() {
        // 查询数据，以及填充
        int selectedGiftId = ConfigPrefs.getSelectedGiftId(activity);
        giftPageViews = new ArrayList();
        giftItemViews = new ArrayList();
        View pageView, itemView;
        String coinStr = activity.getString(R.string.user_show_coin);
        ArrayList gifts = GiftListStore.getInstance(activity).getGifts();
        int giftNum = gifts.size();
        // i advances once per slot, five times per pass, so every page starts at a multiple of
        // five. The first slot never needs hiding because the loop runs only while i < giftNum.
        for (int i = 0; i < giftNum; ) {
            pageView = inflater.inflate(R.layout.chat_gift_show_page, null, false);
            itemView = pageView.findViewById(R.id.chat_gift_item_1_layout);
            GiftItem giftItem = (GiftItem)gifts.get(i);
            GiftItemHolder holder = new GiftItemHolder(giftItem, itemView, coinStr, giftItemClickListener);
            if (giftItem.getId() == selectedGiftId) {
                selectedGiftItem = holder;
            }
            giftItemViews.add(holder);
            ++i;
            itemView = pageView.findViewById(R.id.chat_gift_item_2_layout);
            if (i < giftNum) {
                giftItem = (GiftItem)gifts.get(i);
                holder = new GiftItemHolder(giftItem, itemView, coinStr, giftItemClickListener);
                if (giftItem.getId() == selectedGiftId) {
                    selectedGiftItem = holder;
                }
                giftItemViews.add(holder);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
            ++i;
            itemView = pageView.findViewById(R.id.chat_gift_item_3_layout);
            if (i < giftNum) {
                giftItem = (GiftItem)gifts.get(i);
                holder = new GiftItemHolder(giftItem, itemView, coinStr, giftItemClickListener);
                if (giftItem.getId() == selectedGiftId) {
                    selectedGiftItem = holder;
                }
                giftItemViews.add(holder);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
            ++i;
            itemView = pageView.findViewById(R.id.chat_gift_item_4_layout);
            if (i < giftNum) {
                giftItem = (GiftItem)gifts.get(i);
                holder = new GiftItemHolder(giftItem, itemView, coinStr, giftItemClickListener);
                if (giftItem.getId() == selectedGiftId) {
                    selectedGiftItem = holder;
                }
                giftItemViews.add(holder);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
            ++i;
            itemView = pageView.findViewById(R.id.chat_gift_item_5_layout);
            if (i < giftNum) {
                giftItem = (GiftItem)gifts.get(i);
                holder = new GiftItemHolder(giftItem, itemView, coinStr, giftItemClickListener);
                if (giftItem.getId() == selectedGiftId) {
                    selectedGiftItem = holder;
                }
                giftItemViews.add(holder);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
            ++i;
            giftPageViews.add(pageView);
        }

        // set first gift as default item
        if (selectedGiftItem == null) {
            if (giftNum == 0) {
                selectedGiftItem = null;
            } else {
                selectedGiftItem = (GiftItemHolder)giftItemViews.get(0);
            }
        }
        if (selectedGiftItem != null) {
            selectedGiftItem.setSelected(true);
            ConfigPrefs.saveSelectedGiftId(activity, selectedGiftItem.getItem().getId());
        }

        giftViewPager.setAdapter(giftPagerAdapter);
        giftViewPager.addOnPageChangeListener(giftPageListener);
        int pointSize = (int)activity.getResources().getDimension(R.dimen.view_pager_point_size);
        // One indicator point per gift page; none is marked here.
        setGiftPoints(giftPageViews.size(), pointSize);
    }

    public boolean isGiftPanelShown() {
        return giftPanelLayout.isShown();
    }

    /**
     * Result of measureTextWidth: the summed width and whether any wide char was seen.
     */
    class TextWidthInfo {
        boolean isWide;
        int length;

        private TextWidthInfo() {
        }
    }

    /**
     * Serves one page slice of emoticons. Recycled views keep their listener, so only newly
     * created EmoticonViews get the shared click listener. Every call rebinds the emoticon for the
     * position.
     */
    class EmoticonGridAdapter extends BaseAdapter {
        List items;

        EmoticonGridAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                EmoticonView emoticonView = new EmoticonView(activity);
                emoticonView.setOnClickListener(emoticonItemClickListener);
                view = emoticonView;
            }

            // 替换数据
            Object item = getItem(position);
            ((EmoticonView)view).setViewData((EmoticonData.Emoticon)item);
            return view;
        }
    }

    /**
     * Pages are the prebuilt grids. instantiateItem adds a grid and returns it as its key, so
     * isViewFromObject matches by identity. destroyItem removes the grid from the container but
     * keeps it in the list for reuse.
     */
    private   class EmoticonPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int pos, Object view) {
            container.removeView((View)emoticonGridViews.get(pos));
        }

        @Override
        public int getCount() {
            return emoticonGridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            container.addView((View)emoticonGridViews.get(pos));
            return emoticonGridViews.get(pos);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

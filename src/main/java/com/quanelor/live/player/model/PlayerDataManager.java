/*
 * Process-wide holder of the live player's state: the current chat room, its message list, cached
 * room info and rank lists. It also has entry points that send API requests and chat commands.
 * Entering a room takes two steps: enterRoom joins the chat room, then JoinRoomListener calls
 * joinRoom to send the join command. Response handler classes write results into roomInfoMap and
 * rankLists and report to callers, mostly through weak references. roomId is shared state changed
 * by switchRoom, enterRoom, leaveRoom and ClearRoomListener.
 */
package com.quanelor.live.player.model;

import android.content.Context;

import com.quanelor.live.R;
import com.quanelor.live.api.ApiClient;
import com.quanelor.live.bean.ImSession;
import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.data.RoomUser;
import com.quanelor.live.mine.listener.MineNotifier;
import com.quanelor.live.prefs.ConfigPrefs;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PlayerDataManager {
    private static PlayerDataManager instance;

    private PlayerDataManager(Context context) {
        this.context = context;
        this.chatManager = ChatManager.getInstance( context);
        this.roomInfoMap = new HashMap();
        this.messages = new LinkedList();
        this.rankLists = new RankLists();
        // reset on fresh lists creates both ArrayLists, so getTodayRanks and getTotalRanks never
        // return null.
        this.rankLists.reset();
        this.giftMap = new HashMap();
        this.cacheMap = new HashMap();
    }

    /**
     * Double-checked creation: the lock is only taken while no instance exists. The application
     * context is stored, so an Activity passed here is not kept by the singleton. MineNotifier is
     * set up once, with the first caller's context.
     */
    public static PlayerDataManager getInstance(Context context) {
        if(instance == null) {
            synchronized(PlayerDataManager.class) {
                if(instance == null) {
                    instance = new PlayerDataManager(context.getApplicationContext());
                    MineNotifier.getInstance(context);
                }
            }
        }

        return instance;
    }

    public void setPrimaryMessageListener(ChatManager.MessageListener listener) {
        this.chatManager.setPrimaryMessageListener(listener);
    }

    public void setSecondaryMessageListener(ChatManager.MessageListener listener) {
        this.chatManager.setSecondaryMessageListener(listener);
    }

    public LinkedList getMessages() {
        return this.messages;
    }

    /**
     * RankResponseHandler clears and refills this same list, so a caller that keeps the reference
     * sees each refresh.
     */
    public ArrayList getTodayRanks() {
        return this.rankLists.todayRanks;
    }

    public ArrayList getTotalRanks() {
        return this.rankLists.totalRanks;
    }

    public void refreshRoom() {
        if(this.roomId != null) {
            this.enterRoom(this.roomId);
        }

    }

    /**
     * The previous room's messages are dropped first. roomId is set before the connection check,
     * so when chat is not connected yet, reloadListener's later refreshRoom enters this room.
     */
    public void switchRoom(String roomId) {
        this.messages.clear();
        this.roomId = roomId;
        if(this.chatManager.isConnected()) {
            this.enterRoom(roomId);
        } else {
            this.chatManager.addCallbackAndLoad(this.reloadListener);
        }

    }

    /**
     * roomId is cleared at once, and ClearRoomListener clears it again when the quit reports back.
     */
    public void leaveRoom(String roomId) {
        this.roomId = null;
        this.chatManager.quitChatRoom(roomId, new ClearRoomListener(this));
    }

    public TextMessage sendChatMessage(String content, String text, String roomId, ChatManager.ResultCallback listener) {
        return this.chatManager.sendTextMessage(Conversation.ConversationType.CHATROOM, content, text, roomId, listener);
    }

    /**
     * Sends the join command at most once per room until enterRoom clears joiningRoomId. A repeat
     * call for the same room does nothing, and its listener is never called. roomId must not be
     * null.
     */
    public void joinRoom(String roomId, ChatManager.ResultCallback listener) {
        RoomUser user = LoginManager.getInstance(this.context).getMineData();
        if(!roomId.equals(this.joiningRoomId)) {
            this.joiningRoomId = roomId;
            // Users whose RoomUser is enabled join with their vsId and nickname; anyone else joins
            // with a visitor name and user id "0".
            if(user.isEnabled()) {
                String userId = Integer.toString(user.getVsId());
                String nickName = user.getNickName();
                CommonUtils.log("PlayerDataManager", "sendJoinRoomMsg", "vsId:" + userId + ", nickName:" + nickName + ", roomId:" + roomId);
                this.chatManager.sendJoinCommand(roomId, nickName, userId, listener);
            } else {
                // Visitors get a name built from the last 10 hex digits of their IM user id
                String visitorId = RongIMClient.getInstance().getCurrentUserId();
                // The id must be at least 10 characters long and end in valid hex, or substring or
                // parseLong throws. For example, a tail of ffffffffff parses to 1099511627775, and
                // the modulo leaves 511627775.
                long id = Long.parseLong(visitorId.substring(visitorId.length() - 10), 16) % 1000000000L;
                String visitorName = this.context.getString(R.string.chat_visitor_name_pre) + id;
                this.chatManager.sendJoinCommand(roomId, visitorName, "0", listener);
            }
        }

    }

    /**
     * Clearing joiningRoomId lets the next joinRoom send a fresh join, even for the same room.
     * That join is sent from JoinRoomListener once joinChatRoom succeeds.
     */
    final void enterRoom(String roomId) {
        if(!roomId.equals(this.roomId)) {
            this.roomId = roomId;
        }

        this.joiningRoomId = null;
        this.chatManager.joinChatRoom(roomId, new JoinRoomListener(this, roomId));
    }

    /**
     * Looks up by the current roomId string. Returns null when no room is current, or until
     * fetchRoomInfo has stored an entry under that id.
     */
    public RoomInfo getCurrentRoomInfo() {
        return (RoomInfo)this.roomInfoMap.get(this.roomId);
    }

    public RoomInfo getRoomInfo(int roomId) {
        return (RoomInfo)this.roomInfoMap.get(Integer.toString(roomId));
    }

    /**
     * The id given here becomes the roomInfoMap key, not the room id inside the reply, so
     * getRoomInfo must be called with the same number.
     */
    public void fetchRoomInfo(int vsId, LiveDataManager.Callback callback) {
        WeakReference reference = new WeakReference(callback);
        ApiClient.getInstance().getRoomInfo(vsId, new RoomInfoResponseHandler(this, vsId, reference));
    }

    public void fetchRankList(int roomId, LiveDataManager.Callback callback) {
        WeakReference reference = new WeakReference(callback);
        ApiClient.getInstance().getRank(roomId, 10, new RankResponseHandler(this, reference));
    }

    public void fetchGiftList(LiveDataManager.Callback callback) {
        WeakReference reference = new WeakReference(callback);
        RoomUser user = LoginManager.getInstance(this.context).getMineData();
        ApiClient.getInstance().getGiftInfo(user.getVsId(), new GiftResponseHandler(this, reference));
    }

    public void sendGift(int roomId, int vsId, String imId, int showerId, int giftId, int giftNum, ResultCallback listener) {
        WeakReference reference = new WeakReference(listener);
        ApiClient.getInstance().sendGift(roomId, vsId, showerId, giftId, giftNum, imId, new ResultResponseHandler(this, reference));
    }

    /**
     * Unlike the other requests, this uses the context passed in and hands the callback to
     * LiveDataManager directly, without a weak reference. The user's vsId and the IM session token
     * go with it.
     */
    public void setSubscription(Context context, int roomId, boolean subscribe, LiveDataManager.Callback callback) {
        LiveDataManager liveDataManager = LiveDataManager.getInstance(context);
        ImSession session = ConfigPrefs.getImSession(context);
        liveDataManager.setRoomSubscription(LoginManager.getInstance(context).getMineData().getVsId(), roomId, session.getToken(), subscribe, callback);
    }

    /**
     * Relies on fetchRoomInfo having cached info under this vsId. When the room has no shower
     * info, nothing is sent and the listener is never called. The shower's vsId goes first and the
     * current user's vsId second.
     */
    public void requestMessageType(int vsId, TypeCallback listener) {
        RoomUser user = LoginManager.getInstance(this.context).getMineData();
        String friendId = String.valueOf(user.getVsId());
        RoomInfo info = this.getRoomInfo(vsId);
        ShowerInfo showerInfo = info.getShowerInfo();
        if(showerInfo != null) {
            String myId = String.valueOf(showerInfo.getVsId());
            ApiClient.getInstance().getUserRole(myId, friendId, new TypeResponseHandler(this, listener));
        }

    }

    public void fetchCollectionNum(int roomId, int userId, CollectionCallback listener) {
        WeakReference reference = new WeakReference(listener);
        ApiClient.getInstance().getCollectionPushDetail(roomId, userId, new CollectionResponseHandler(this, reference));
    }

    /**
     * Sends the current user's vsId and the given vsId to checkCollection;
     * AttentionResponseHandler turns the reply into true or false.
     */
    public void checkAttention(int vsId, PlayerDataManager.AttentionCallback callback) {
        WeakReference reference = new WeakReference(callback);
        RoomUser user = LoginManager.getInstance(this.context).getMineData();
        ApiClient.getInstance().checkCollection(user.getVsId(), vsId, new AttentionResponseHandler(this, reference));
    }

    private LinkedList messages;
    RankLists rankLists;
    private HashMap cacheMap;
    private HashMap giftMap;
    /**
     * Room whose join command was last sent. joinRoom skips a room equal to it, and enterRoom
     * resets it to null.
     */
    private String joiningRoomId;
    private ChatManager.ResultCallback reloadListener = new RefreshListener(this);
    /**
     * Current room id as a string; null when no room is current.
     */
    String roomId;
    HashMap roomInfoMap;
    private ChatManager chatManager;
    Context context;

    /**
     * Two rank lists that keep the same instances for the manager's life, because reset empties
     * them in place instead of replacing them.
     */
    class RankLists {
        public ArrayList todayRanks;
        public ArrayList totalRanks;

        private RankLists() {
        }

        public void reset() {
            if(this.todayRanks == null) {
                this.todayRanks = new ArrayList();
            } else {
                this.todayRanks.clear();
            }

            if(this.totalRanks == null) {
                this.totalRanks = new ArrayList();
            } else {
                this.totalRanks.clear();
            }

        }
    }

    public interface AttentionCallback {
        void onAttentionResult(boolean success);
    }

    public interface CollectionCallback {
        void onCollectionNum(int num);
    }

    public interface TypeCallback {
        void onType(int type);
    }

    /**
     * Filled by ResultResponseHandler: (true, true) for errorCode 200, (true, false) for 5001, and
     * (false, true) for any other outcome.
     */
    public interface ResultCallback {
        void onResult(boolean success, boolean ret);
    }
}

/*
 * Keeps one shared RongIM chat client: it sets the client up, fetches an IM token through
 * LiveDataManager, connects, and reports the outcome to weakly held ResultCallbacks. init or
 * addCallbackAndLoad registers a callback and calls loadTokenAndConnect. The token-fetch callback
 * reads the token from ConfigPrefs and calls connect, and ChatConnectCallback sets connected and
 * calls notifyCallbacks. ReceiveListener passes on only messages for the joined chat room:
 * "online" commands go to the count listener and everything else goes to up to two message
 * listeners. The connected flag and context are package-visible so the callback classes can update
 * and read them.
 */
package com.quanelor.live.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONObject;

import com.quanelor.live.prefs.ConfigPrefs;

public class ChatManager {

    public interface ResultCallback {
        void onResult(boolean success);
        void onFinished();
    }

    public interface MessageListener {
        void onMessage(Message message);
    }

    public interface OnlineCountListener {
        void onCountChanged(int count);
    }

    /**
     * Created on the first getInstance call; later calls return the same object and ignore the
     * Context they pass.
     */
    private static ChatManager instance;

    /**
     * Holds WeakReferences to ResultCallbacks. Every registered callback hears each later connect
     * result, not only the result of the load it started.
     */
    private LinkedList callbacks;
    private WeakReference primaryListenerRef;
    private WeakReference secondaryListenerRef;
    /**
     * Held by a SoftReference, unlike the two message listeners, which are weak.
     */
    private SoftReference countListenerRef;
    /**
     * Set by joinChatRoom and cleared by quitChatRoom. While it is null, equals(null) is false, so
     * ReceiveListener forwards nothing.
     */
    private String chatRoomId;

    private RongIMClient.ConnectionStatusListener connectionListener = new KickOfflineListener(this);

    /**
     * Written by ChatConnectCallback and reset by disconnectIfConnected; it mirrors only the last
     * callback result, not the live socket state.
     */
    boolean connected = false;

    /**
     * Always the application context, because getInstance passes getApplicationContext().
     */
    Context context;

    private ChatManager(Context appContext) {
        this.context = appContext;
        this.callbacks = new LinkedList();
    }

    private class ReceiveListener implements RongIMClient.OnReceiveMessageListener {
        private ReceiveListener() {
        }

        /**
         * Only the last message of a received batch (left == 0) is examined; earlier ones are
         * dropped, and the method returns true on every path.
         */
        public boolean onReceived(Message message, int left) {
            if (left == 0 && message.getTargetId().equals(chatRoomId)) {
                // The content is cast to CommandNotificationMessage only after this object-name
                // check, so other message types never reach the cast.
                if (message.getObjectName().equals("RC:CmdNtf")) {
                    message.getTargetId();
                    CommandNotificationMessage cmdMsg = (CommandNotificationMessage) message.getContent();
                    // "online" commands carry the viewer count and are not forwarded
                    if (cmdMsg.getName().equals("online")) {
                        try {
                            // The data must be JSON with an int "num". A parse error or missing
                            // key is printed, and the command is still consumed without notifying
                            // anyone.
                            JSONObject json = new JSONObject(cmdMsg.getData());
                            int vn = json.getInt("num");
                            Log.d("viewNumber", String.valueOf(vn));
                            // If the soft reference has been cleared, the count is silently
                            // dropped.
                            if (countListenerRef != null && countListenerRef.get() != null) {
                                ((OnlineCountListener) countListenerRef.get()).onCountChanged(vn);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                // Non-command messages, and commands other than "online", reach both listeners,
                // primary first; a collected listener is skipped.
                if (primaryListenerRef != null && primaryListenerRef.get() != null) {
                    ((MessageListener) primaryListenerRef.get()).onMessage(message);
                }
                if (secondaryListenerRef != null && secondaryListenerRef.get() != null) {
                    ((MessageListener) secondaryListenerRef.get()).onMessage(message);
                }
            }
            return true;
        }
    }

    public static ChatManager getInstance(Context appContext) {
        if (instance != null) return instance;
        synchronized (ChatManager.class) {
            if (instance != null) return instance;
            instance = new ChatManager(appContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * Connects only when the current process name equals the package name. In any other process,
     * or when getProcessName returns null, the call does nothing and no callback is notified.
     */
    void connect(String token) {
        if (context.getApplicationInfo().packageName.equals(getProcessName(context))) {
            // Tears down an existing session first so that connected describes only the new
            // token's connection.
            disconnectIfConnected();
            RongIMClient.connect(token, new ChatConnectCallback(this));
        }
    }

    void fetchImToken(String imId, LiveDataManager.Callback callback) {
        LiveDataManager.getInstance(context).fetchImToken(imId, callback);
    }

    /**
     * After a remove, i-- keeps the element that shifted into slot i from being skipped. Example:
     * with [A, collected B, C], at i=1 B is removed, i drops to 0, then the loop moves it to 1,
     * which is now C.
     */
    void notifyCallbacks(boolean success) {
        for (int i = 0; i < callbacks.size(); ++i) {
            WeakReference item = (WeakReference) callbacks.get(i);
            if (item != null && item.get() != null) {
                ((ResultCallback) item.get()).onResult(success);
            } else {
                // Drop callbacks that have been garbage collected
                callbacks.remove(i--);
            }
        }
    }


    /**
     * Matches this process's pid against the running app processes and returns its name, or null
     * when no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return processName;
            }
        }
        return processName;
    }

    private void loadTokenAndConnect() {
        String imId = ConfigPrefs.getImSession(context).getImId();
        // With no stored IM id it fetches with an empty id. Either callback then reads the token
        // from prefs after success.
        if (imId == null) {
            fetchImToken("", new ChatTokenFetchCallback(this));
        } else {
            fetchImToken(imId, new ChatTokenRefetchCallback(this));
        }
    }

    /**
     * Does nothing when not connected; otherwise it clears the flag so a later connect starts from
     * false.
     */
    private void disconnectIfConnected() {
        if (connected) {
            RongIMClient.getInstance().disconnect();
            connected = false;
        }
    }

    /**
     * Registers the callback before loading so it hears this load's result. Each call starts a
     * fresh token fetch and reconnect.
     */
    public void addCallbackAndLoad(ResultCallback callback) {
        callbacks.add(new WeakReference(callback));
        loadTokenAndConnect();
    }

    public TextMessage sendTextMessage(Conversation.ConversationType type, String targetId, String text, String extra, ResultCallback listener) {
        // Only a weak reference to the listener reaches SendTextCallback, so the caller must keep
        // the listener alive to hear the outcome.
        WeakReference textMsgRef = new WeakReference(listener);
        TextMessage textMsg = TextMessage.obtain(text);
        textMsg.setContent(text);
        textMsg.setExtra(extra);
        RongIMClient.getInstance().sendMessage(type, targetId, textMsg, null, null, new SendTextCallback(this, textMsgRef, type, targetId, textMsg), null);
        return textMsg;
    }

    /**
     * Setup runs in the main process or the "io.rong.push" process. In the push process the token
     * is still fetched, but connect skips, so the listener hears only a fetch failure.
     */
    public void init(ResultCallback listener) {
        String processName = getProcessName(context);
        if (context.getApplicationInfo().packageName.equals(processName) || "io.rong.push".equals(processName)) {
            RongIMClient.init(context);
            // Listeners are installed before loadTokenAndConnect so that events from the coming
            // connection are not missed.
            RongIMClient.setConnectionStatusListener(this.connectionListener);
            RongIMClient.setOnReceiveMessageListener(new ReceiveListener());
            callbacks.add(new WeakReference(listener));
            loadTokenAndConnect();
        }
    }

    /**
     * Replaces any earlier listener. It is held weakly, so the caller must keep a strong
     * reference.
     */
    public void setPrimaryMessageListener(MessageListener listener) {
        primaryListenerRef = new WeakReference(listener);
    }

    public void setSecondaryMessageListener(MessageListener listener) {
        secondaryListenerRef = new WeakReference(listener);
    }

    public void setCountListener(OnlineCountListener listener) {
        countListenerRef = new SoftReference(listener);
    }

    /**
     * The room id is recorded before the join completes, so messages that arrive during the join
     * already pass the filter. Here the listener is handed over strongly, unlike in quit and send.
     */
    public void joinChatRoom(String chatRoomId, ResultCallback listener) {
        this.chatRoomId = chatRoomId;
        RongIMClient.getInstance().joinChatRoom(chatRoomId, -1, new JoinRoomCallback(this, listener, chatRoomId));
    }

    public void quitChatRoom(String chatRoomId, ResultCallback listener) {
        // Cleared before the quit completes, so ReceiveListener stops forwarding at once.
        this.chatRoomId = null;
        WeakReference listenerRef = new WeakReference(listener);
        RongIMClient.getInstance().quitChatRoom(chatRoomId, new QuitRoomCallback(this, listenerRef, chatRoomId));
    }

    public void sendJoinCommand(String chatRoomId, String nickName, String vsUserId, ResultCallback listener) {
        WeakReference listenerRef = new WeakReference(listener);
        JSONObject json = new JSONObject();
        // A failed put is ignored, and the command is still sent with whatever the JSON holds.
        try {
            json.put("nickName", nickName);
            json.put("vsUserId", vsUserId);
        } catch (Exception e) {
        }
        CommandNotificationMessage msg = CommandNotificationMessage.obtain("joinChat", json.toString());
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, chatRoomId, msg, null, null, new SendCommandCallback(this, listenerRef, chatRoomId, msg), null);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Base for operation callbacks that starts a retry counter at 1.
     */
    abstract class ChatOperationCallback extends RongIMClient.OperationCallback {
        protected int retries;

        ChatOperationCallback() {
            this.retries = 1;
        }
    }

    /**
     * Base for send callbacks that starts a send-retry counter at 1.
     */
    abstract class ChatSendCallback extends RongIMClient.SendMessageCallback {
        protected int sendRetries;

        ChatSendCallback() {
            this.sendRetries = 1;
        }
    }

}

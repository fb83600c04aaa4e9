/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient), not the SDK: only the members the
 * app calls, working against the in-process IM replacement stubs.backend.ImServer, which shares its
 * state with the backend stand-in. connect accepts only a token the backend's im!getImToken issued
 * (others get onTokenIncorrect); chat rooms keep their members; a sent room message reaches the
 * room's other members; the backend's "gift" and "online" commands arrive as received messages.
 * Results and received messages are posted to the Android main looper, as the SDK posts them; the
 * connection status goes to its listener on a thread of its own, as the SDK reports it (the app's
 * listener prepares a Looper there).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.ImServer;

/**
 * One shared client holds the current ImServer session. A successful connect swaps in a new
 * session and disconnects the old one. Each ClientSession checks that it is still the current one
 * before it delivers a message or reports a kick, so a replaced session goes quiet.
 */
public class RongIMClient {

    private static RongIMClient instance;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static final AtomicInteger messageIds = new AtomicInteger();

    private volatile String currentUserId;
    private volatile ClientSession session;

    private RongIMClient() {
    }

    /**
     * The context is ignored and only the singleton is created, whereas the SDK's init uses the
     * context to set the client up for the app.
     */
    public static void init(Context context) {
        getInstance();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        ClientSession newSession = client.new ClientSession();
        final String userId = ImServer.get().connect(token, newSession);
        if (userId == null) {
            post(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return client;
        }
        ClientSession old = client.session;
        client.session = newSession;
        client.currentUserId = userId;
        if (old != null) {
            ImServer.get().disconnect(old);
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return client;
    }

    public void disconnect() {
        ClientSession old = session;
        session = null;
        if (old != null) {
            ImServer.get().disconnect(old);
            reportStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * defMessageCount is ignored here, so no earlier room messages arrive on joining; in the SDK
     * it sets how many of them are fetched.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, final OperationCallback callback) {
        ClientSession s = session;
        int code = s == null ? ImServer.NOT_CONNECTED : ImServer.get().join(s, chatRoomId);
        postOperation(code, callback);
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        ClientSession s = session;
        int code = s == null ? ImServer.NOT_CONNECTED : ImServer.get().quit(s, chatRoomId);
        postOperation(code, callback);
    }

    /**
     * pushContent and pushData are ignored here, so nothing reaches offline receivers, unlike the
     * SDK, which uses them for its remote push.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, final SendMessageCallback callback,
            final ResultCallback<Message> resultCallback) {
        ClientSession s = session;
        final Integer messageId = Integer.valueOf(messageIds.incrementAndGet());
        final int code = s == null ? ImServer.NOT_CONNECTED : ImServer.get().send(s, targetId, content);
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        post(new Runnable() {
            public void run() {
                if (code == ImServer.OK) {
                    if (callback != null) {
                        callback.onSuccess(messageId);
                    }
                    if (resultCallback != null) {
                        resultCallback.onSuccess(message);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(messageId, ErrorCode.valueOf(code));
                    }
                    if (resultCallback != null) {
                        resultCallback.onError(ErrorCode.valueOf(code));
                    }
                }
            }
        });
    }

    private static void postOperation(final int code, final OperationCallback callback) {
        post(new Runnable() {
            public void run() {
                if (callback == null) {
                    return;
                }
                if (code == ImServer.OK) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.valueOf(code));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void reportStatus(final ConnectionStatusListener.ConnectionStatus status) {
        final ConnectionStatusListener listener = statusListener;
        if (listener == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                listener.onChanged(status);
            }
        }, "RongIMClient-status");
        thread.setDaemon(true);
        thread.start();
    }

    private class ClientSession implements ImServer.Session {
        public void deliver(final Message message) {
            post(new Runnable() {
                public void run() {
                    OnReceiveMessageListener listener = receiveListener;
                    if (listener != null && session == ClientSession.this) {
                        // left is always 0 here; the SDK passes how many received messages are
                        // still to come in the same batch.
                        listener.onReceived(message, 0);
                    }
                }
            });
        }

        public void kicked() {
            if (session == this) {
                session = null;
                reportStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        }
    }

    public enum ErrorCode {
        NOT_IN_CHATROOM(ImServer.NOT_IN_CHATROOM),
        FORBIDDEN_IN_CHATROOM(ImServer.FORBIDDEN_IN_CHATROOM),
        RC_NET_CHANNEL_INVALID(ImServer.NOT_CONNECTED),
        UNKNOWN(-1);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            SERVER_INVALID
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The app overrides onSuccess(Object) (the connected user id). */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(Object userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** The app overrides onSuccess(Object) (the message id, an Integer). */
    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Object messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}

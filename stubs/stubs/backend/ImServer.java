/*
 * Stand-in for the RongCloud IM service, in-process, not the real one. It shares its state with the
 * backend stand-in (BackendStub): the tokens it accepts are the ones the backend's im!getImToken
 * issued; chat rooms keep their members; a member's room message reaches the room's other members;
 * the backend pushes its command messages ("gift" after a sent gift, "online" counts when members
 * come and go) to every member of the room. The app reaches it through the io.rong.imlib stand-in
 * (RongIMClient); a test can take part as another member through connect/join/send with a Session
 * of its own, or sign a user in elsewhere (connect with the same user's token) to kick the first.
 */
package stubs.backend;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ImServer {

    /** Error codes, as the real service numbers them. */
    public static final int OK = 0;
    public static final int NOT_IN_CHATROOM = 23406;
    public static final int FORBIDDEN_IN_CHATROOM = 23408;
    public static final int NOT_CONNECTED = 30001;

    /** Sender id of the messages the service itself pushes ("online"). */
    public static final String SYSTEM_USER = "__system__";

    /** One connected client. Calls arrive on the thread that caused them. */
    public interface Session {
        void deliver(Message message);

        /** The same user connected elsewhere; this session is closed. */
        void kicked();
    }

    private static final ImServer INSTANCE = new ImServer();

    public static ImServer get() {
        return INSTANCE;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Session> online = new HashMap<String, Session>();
    private final Map<Session, String> sessionUsers = new HashMap<Session, String>();
    private final Map<String, LinkedHashSet<String>> rooms = new HashMap<String, LinkedHashSet<String>>();

    /** Issues a token for userId (called by the backend's im!getImToken). */
    public synchronized String issueToken(String userId) {
        String token = "imtoken-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    /** Returns the user id of an issued token, or null. */
    public synchronized String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * Connects a session with an issued token and returns its user id, or null when the token was
     * never issued. A session the same user had is kicked and leaves its rooms.
     */
    public String connect(String token, Session session) {
        Session old;
        String userId;
        List<String> left;
        synchronized (this) {
            userId = userOfToken(token);
            if (userId == null) {
                return null;
            }
            left = leaveAll(userId);
            old = online.put(userId, session);
            if (old == session) {
                old = null;
            }
            if (old != null) {
                sessionUsers.remove(old);
            }
            sessionUsers.put(session, userId);
        }
        if (old != null) {
            old.kicked();
        }
        for (String roomId : left) {
            pushOnline(roomId);
        }
        return userId;
    }

    public void disconnect(Session session) {
        List<String> left;
        synchronized (this) {
            String userId = sessionUsers.remove(session);
            if (userId == null) {
                return;
            }
            if (online.get(userId) == session) {
                online.remove(userId);
            }
            left = leaveAll(userId);
        }
        for (String roomId : left) {
            pushOnline(roomId);
        }
    }

    /** Chat rooms are made on first join, as the real service does. */
    public int join(Session session, String roomId) {
        synchronized (this) {
            String userId = sessionUsers.get(session);
            if (userId == null) {
                return NOT_CONNECTED;
            }
            LinkedHashSet<String> members = rooms.get(roomId);
            if (members == null) {
                members = new LinkedHashSet<String>();
                rooms.put(roomId, members);
            }
            members.add(userId);
        }
        pushOnline(roomId);
        return OK;
    }

    public int quit(Session session, String roomId) {
        synchronized (this) {
            String userId = sessionUsers.get(session);
            if (userId == null) {
                return NOT_CONNECTED;
            }
            LinkedHashSet<String> members = rooms.get(roomId);
            if (members == null || !members.remove(userId)) {
                return OK;
            }
        }
        pushOnline(roomId);
        return OK;
    }

    /** A member's message to the room's other members. */
    public int send(Session session, String roomId, MessageContent content) {
        String userId;
        synchronized (this) {
            userId = sessionUsers.get(session);
        }
        if (userId == null) {
            return NOT_CONNECTED;
        }
        // Asked outside this lock: the backend's state takes its own lock, then this one.
        boolean muted = BackendStub.isMuted(roomId, userId);
        List<Session> receivers = new ArrayList<Session>();
        synchronized (this) {
            LinkedHashSet<String> members = rooms.get(roomId);
            if (members == null || !members.contains(userId)) {
                return NOT_IN_CHATROOM;
            }
            if (muted) {
                return FORBIDDEN_IN_CHATROOM;
            }
            for (String member : members) {
                Session s = online.get(member);
                if (!member.equals(userId) && s != null) {
                    receivers.add(s);
                }
            }
        }
        deliver(receivers, roomId, userId, content);
        return OK;
    }

    /** A message the service pushes to every member of the room (the backend's commands). */
    public void pushToRoom(String roomId, String senderUserId, MessageContent content) {
        List<Session> receivers = new ArrayList<Session>();
        synchronized (this) {
            LinkedHashSet<String> members = rooms.get(roomId);
            if (members != null) {
                for (String member : members) {
                    Session s = online.get(member);
                    if (s != null) {
                        receivers.add(s);
                    }
                }
            }
        }
        deliver(receivers, roomId, senderUserId, content);
    }

    public synchronized List<String> members(String roomId) {
        LinkedHashSet<String> members = rooms.get(roomId);
        return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
    }

    public synchronized int memberCount(String roomId) {
        LinkedHashSet<String> members = rooms.get(roomId);
        return members == null ? 0 : members.size();
    }

    /** Forgets tokens, sessions and rooms (for a fresh start between tests). */
    public synchronized void reset() {
        tokens.clear();
        online.clear();
        sessionUsers.clear();
        rooms.clear();
    }

    private List<String> leaveAll(String userId) {
        List<String> left = new ArrayList<String>();
        Iterator<Map.Entry<String, LinkedHashSet<String>>> it = rooms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LinkedHashSet<String>> entry = it.next();
            if (entry.getValue().remove(userId)) {
                left.add(entry.getKey());
            }
        }
        return left;
    }

    private void pushOnline(String roomId) {
        JSONObject data = new JSONObject();
        try {
            data.put("num", BackendStub.onlineBase(roomId) + memberCount(roomId));
        } catch (Exception e) {
            return;
        }
        pushToRoom(roomId, SYSTEM_USER, CommandNotificationMessage.obtain("online", data.toString()));
    }

    private void deliver(List<Session> receivers, String roomId, String senderUserId, MessageContent content) {
        for (Session s : receivers) {
            Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
            message.setSenderUserId(senderUserId);
            s.deliver(message);
        }
    }
}

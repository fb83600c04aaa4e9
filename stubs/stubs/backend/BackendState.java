/*
 * Stand-in for the app's backend (service.example, backend.example, file.example:8080 and the
 * WeChat OAuth host): its in-memory state and the answer of each endpoint, computed from the
 * request. Not the real backend. Starting data comes from a JSON file (see BackendStub); users,
 * rooms, gifts, banners, badges, system messages, follows, a gift log (for the rank boards) and
 * the update info per channel. Every answer is built from this state: a room is looked up by id,
 * a follow is added or removed, a gift lowers the sender's balance (5001 when it is short) and is
 * logged for the boards and pushed into the room through the IM replacement (ImServer), orders are
 * recorded and stay unpaid until a test's own call marks them paid.
 */
package stubs.backend;

import io.rong.message.CommandNotificationMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Each endpoint method takes the request's parameters as a string map and answers with a Reply. A
 * missing key reads as an empty string, and a missing or unparseable number reads as 0 or the
 * method's own default. The endpoint methods lock this one instance, except sendGift, which holds
 * the lock only while it updates the state and pushes its gift command to ImServer after releasing
 * it. Errors of the service and login endpoints come back with HTTP status 200 and an errorCode
 * other than 200 in the JSON. The rank boards are recomputed from the gift log on every call.
 */
public class BackendState {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A reply: HTTP status and JSON text. */
    public static class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class GiftRecord {
        int from;
        int to;
        int roomId;
        int giftId;
        int giftNum;
        long cost;
        long time;
    }

    private static class Order {
        String orderNo;
        int vsId;
        int amount;
        String channel;
        boolean paid;
    }

    private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> rooms = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> gifts = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, LinkedHashSet<Integer>> follows = new HashMap<Integer, LinkedHashSet<Integer>>();
    private final Map<String, JSONObject> updates = new HashMap<String, JSONObject>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Integer> imUsers = new HashMap<String, Integer>();
    private final Map<String, String> wxTokens = new HashMap<String, String>();
    private final List<GiftRecord> giftLog = new ArrayList<GiftRecord>();
    private JSONArray banners = new JSONArray();
    private int roseGiftId;
    private int nextVsId = 1;
    private int nextVisitor = 1000;
    private int nextOrder = 1;
    private int nextMsgId = 1;
    private String lastOrderNo;

    public BackendState(JSONObject data) throws JSONException {
        JSONArray list = data.optJSONArray("users");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            int vsId = user.getInt("vsId");
            users.put(Integer.valueOf(vsId), user);
            nextVsId = Math.max(nextVsId, vsId + 1);
            JSONArray msgs = user.optJSONArray("sysMsgs");
            for (int j = 0; msgs != null && j < msgs.length(); j++) {
                nextMsgId = Math.max(nextMsgId, msgs.getJSONObject(j).optInt("id") + 1);
            }
        }
        list = data.optJSONArray("rooms");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject room = list.getJSONObject(i);
            rooms.put(Integer.valueOf(room.getInt("roomId")), room);
        }
        list = data.optJSONArray("gifts");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject gift = list.getJSONObject(i);
            gifts.put(Integer.valueOf(gift.getInt("giftId")), gift);
        }
        if (data.has("banners")) {
            banners = data.getJSONArray("banners");
        }
        roseGiftId = data.optInt("roseGiftId");
        JSONObject followData = data.optJSONObject("follows");
        if (followData != null) {
            Iterator<String> keys = followData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray roomIds = followData.getJSONArray(key);
                LinkedHashSet<Integer> set = new LinkedHashSet<Integer>();
                for (int i = 0; i < roomIds.length(); i++) {
                    set.add(Integer.valueOf(roomIds.getInt(i)));
                }
                follows.put(Integer.valueOf(key), set);
            }
        }
        list = data.optJSONArray("giftLog");
        long now = System.currentTimeMillis();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            GiftRecord record = new GiftRecord();
            record.from = item.getInt("from");
            record.to = item.getInt("to");
            record.roomId = item.optInt("roomId");
            record.giftId = item.getInt("giftId");
            record.giftNum = item.getInt("giftNum");
            JSONObject gift = gifts.get(Integer.valueOf(record.giftId));
            record.cost = (gift == null ? 0 : gift.optLong("showPrice")) * record.giftNum;
            // daysAgo 0 is today (a minute ago), 3 is three days back, and so on.
            record.time = now - 60000 - item.optLong("daysAgo") * DAY;
            giftLog.add(record);
        }
        JSONObject updateData = data.optJSONObject("updates");
        if (updateData != null) {
            Iterator<String> keys = updateData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                updates.put(key, updateData.getJSONObject(key));
            }
        }
    }

    // ---------------------------------------------------------------- test and IM hooks

    /** Marks an order paid and credits its coins (amount in yuan x 100), once. The test's call. */
    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        if (!order.paid) {
            order.paid = true;
            JSONObject user = users.get(Integer.valueOf(order.vsId));
            if (user != null) {
                put(user, "balanceCoin", user.optLong("balanceCoin") + order.amount * 100L);
            }
        }
        return true;
    }

    public synchronized String getLastOrderNo() {
        return lastOrderNo;
    }

    public synchronized long getBalance(int vsId) {
        JSONObject user = users.get(Integer.valueOf(vsId));
        return user == null ? -1 : user.optLong("balanceCoin");
    }

    public synchronized boolean isFollowing(int vsId, int roomId) {
        LinkedHashSet<Integer> set = follows.get(Integer.valueOf(vsId));
        return set != null && set.contains(Integer.valueOf(roomId));
    }

    /** Sets which version codes a channel's update marks forced / optional ("1,2"; "" for none). */
    public synchronized void setUpdateVersions(String channel, String forced, String normal) {
        JSONObject update = updates.get(channel);
        if (update != null) {
            put(update, "forced", forced);
            put(update, "normal", normal);
        }
    }

    synchronized int onlineBase(String roomId) {
        JSONObject room = roomOf(roomId);
        return room == null ? 0 : room.optInt("popNumber") + room.optInt("robotNumber");
    }

    /** A room's "muted" list names vsIds; the IM user is the vsId itself or one linked at login. */
    synchronized boolean isMuted(String roomId, String imUserId) {
        JSONObject room = roomOf(roomId);
        if (room == null || imUserId == null) {
            return false;
        }
        int vsId = vsIdOfIm(imUserId);
        JSONArray muted = room.optJSONArray("muted");
        for (int i = 0; muted != null && i < muted.length(); i++) {
            if (muted.optInt(i) == vsId && vsId != 0) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- service.example

    /** im!getImToken (userId; empty asks for a new visitor id). */
    public synchronized Reply getImToken(Map<String, String> p) {
        String userId = param(p, "userId");
        if (userId.length() == 0) {
            // Visitor ids are 12 hex digits; the app names visitors from their last 10.
            userId = String.format("%012x", Integer.valueOf(nextVisitor++));
        }
        JSONObject reply = ok();
        put(reply, "userId", userId);
        put(reply, "token", ImServer.get().issueToken(userId));
        return reply(reply);
    }

    /** gift!getGiftInfo (vsId). */
    public synchronized Reply getGiftInfo(Map<String, String> p) {
        JSONObject reply = ok();
        put(reply, "giftList", new JSONArray(gifts.values()));
        return reply(reply);
    }

    /** gift!sendGift.action (roomId, vsId, showerId, giftId, giftNum, imId). */
    public Reply sendGift(Map<String, String> p) {
        String roomId = param(p, "roomId");
        String imId = param(p, "imId");
        JSONArray command = new JSONArray();
        JSONObject reply;
        synchronized (this) {
            JSONObject user = users.get(Integer.valueOf(intParam(p, "vsId")));
            JSONObject gift = gifts.get(Integer.valueOf(intParam(p, "giftId")));
            int giftNum = intParam(p, "giftNum");
            if (user == null) {
                return error(4001, "用户不存在");
            }
            if (gift == null || giftNum <= 0) {
                return error(4004, "礼物不存在");
            }
            long cost = gift.optLong("showPrice") * giftNum;
            long balance = user.optLong("balanceCoin");
            if (balance < cost) {
                reply = error(5001, "余额不足").json();
                put(reply, "balanceCoin", balance);
                return reply(reply);
            }
            balance -= cost;
            put(user, "balanceCoin", balance);
            int showerId = intParam(p, "showerId");
            JSONObject room = roomOf(roomId);
            if (users.get(Integer.valueOf(showerId)) == null && room != null) {
                showerId = room.optInt("vsId");
            }
            GiftRecord record = new GiftRecord();
            record.from = user.optInt("vsId");
            record.to = showerId;
            record.roomId = room == null ? 0 : room.optInt("roomId");
            record.giftId = gift.optInt("giftId");
            record.giftNum = giftNum;
            record.cost = cost;
            record.time = System.currentTimeMillis();
            giftLog.add(record);
            if (imId.length() > 0) {
                imUsers.put(imId, Integer.valueOf(record.from));
            }
            JSONObject item = new JSONObject();
            put(item, "giftId", record.giftId);
            put(item, "giftNum", giftNum);
            put(item, "giftName", gift.optString("giftName"));
            put(item, "giftUrl", gift.optString("picUrl"));
            put(item, "sendUserId", record.from);
            put(item, "sendUserName", user.optString("nickName"));
            put(item, "userIcon", user.optString("headimgurl"));
            put(item, "receiveUserId", showerId);
            command.put(item);
            reply = ok();
            put(reply, "balanceCoin", balance);
        }
        ImServer.get().pushToRoom(roomId, imId, CommandNotificationMessage.obtain("gift", command.toString()));
        return reply(reply);
    }

    /** room!getRoomListForMobile (numStart, numOffset). */
    public synchronized Reply getRoomList(Map<String, String> p) {
        return roomPage(new ArrayList<JSONObject>(rooms.values()), intParam(p, "numStart"), intParam(p, "numOffset", 1000));
    }

    /** banner!getBanner: a plain array. */
    public synchronized Reply getBanner(Map<String, String> p) {
        return new Reply(200, banners.toString());
    }

    /** room!getCollectionHomePage (vsId, numStart, numOffset): the rooms the user follows. */
    public synchronized Reply getCollectionHomePage(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        LinkedHashSet<Integer> set = follows.get(Integer.valueOf(intParam(p, "vsId")));
        if (set != null) {
            for (Integer roomId : set) {
                if (rooms.containsKey(roomId)) {
                    list.add(rooms.get(roomId));
                }
            }
        }
        return roomPage(list, intParam(p, "numStart"), intParam(p, "numOffset", 1000));
    }

    /** room!getCollectionRecommendHomePage (vsId, num): rooms the user does not follow, live first. */
    public synchronized Reply getCollectionRecommendHomePage(Map<String, String> p) {
        LinkedHashSet<Integer> set = follows.get(Integer.valueOf(intParam(p, "vsId")));
        List<JSONObject> live = new ArrayList<JSONObject>();
        List<JSONObject> other = new ArrayList<JSONObject>();
        for (JSONObject room : rooms.values()) {
            if (set != null && set.contains(Integer.valueOf(room.optInt("roomId")))) {
                continue;
            }
            if (room.optInt("status") == 2) {
                live.add(room);
            } else {
                other.add(room);
            }
        }
        live.addAll(other);
        return roomPage(live, 0, intParam(p, "num", 1000));
    }

    /** room!addCollection (vsId, roomId, imId). */
    public synchronized Reply addCollection(Map<String, String> p) {
        return setFollow(p, true);
    }

    /** room!cancelCollection (vsId, roomId, imId). */
    public synchronized Reply cancelCollection(Map<String, String> p) {
        return setFollow(p, false);
    }

    /** room!checkCollection (roomId, vsId): ret 1 when followed. */
    public synchronized Reply checkCollection(Map<String, String> p) {
        JSONObject reply = ok();
        put(reply, "ret", isFollowing(intParam(p, "vsId"), intParam(p, "roomId")) ? 1 : 0);
        return reply(reply);
    }

    /** room!getCollectionPushDetail (roomId, vsId = the room's shower): the follower count. */
    public synchronized Reply getCollectionPushDetail(Map<String, String> p) {
        JSONObject room = rooms.get(Integer.valueOf(intParam(p, "roomId")));
        if (room == null) {
            room = roomOfShower(intParam(p, "vsId"));
        }
        if (room == null) {
            return error(4004, "房间不存在");
        }
        JSONObject reply = ok();
        put(reply, "collectionNum", followerCount(room.optInt("roomId")));
        return reply(reply);
    }

    /** room!getRoomInfo (roomId). */
    public synchronized Reply getRoomInfo(Map<String, String> p) {
        JSONObject room = rooms.get(Integer.valueOf(intParam(p, "roomId")));
        if (room == null) {
            return error(4004, "房间不存在");
        }
        JSONObject shower = users.get(Integer.valueOf(room.optInt("vsId")));
        if (shower == null) {
            shower = new JSONObject();
        }
        JSONObject showerData = shower.optJSONObject("shower");
        if (showerData == null) {
            showerData = new JSONObject();
        }
        String roomId = Integer.toString(room.optInt("roomId"));
        JSONObject roomInfo = new JSONObject();
        put(roomInfo, "roomId", room.optInt("roomId"));
        put(roomInfo, "name", room.optString("name"));
        put(roomInfo, "notes", room.optString("notes"));
        put(roomInfo, "imgMax", room.optString("imgMax"));
        JSONObject online = new JSONObject();
        put(online, "roomId", room.optInt("roomId"));
        put(online, "status", room.optInt("status"));
        put(online, "urlIn", room.optString("urlIn"));
        put(online, "liveCode", room.optString("liveCode"));
        put(online, "popNumber", room.optInt("popNumber") + ImServer.get().memberCount(roomId));
        put(online, "robotNumber", room.optInt("robotNumber"));
        JSONObject userInfo = new JSONObject();
        put(userInfo, "vsId", shower.optInt("vsId"));
        put(userInfo, "nickName", shower.optString("nickName"));
        put(userInfo, "picSrc", shower.optString("headimgurl"));
        put(userInfo, "birthday", shower.optString("birthday"));
        put(userInfo, "provinceName", shower.optString("province"));
        put(userInfo, "cityName", shower.optString("city"));
        String[] keys = {"hp", "hpStart", "hpEnd", "mp", "mpStart", "mpEnd", "luckNumber", "showerLevel", "type"};
        for (int i = 0; i < keys.length; i++) {
            put(userInfo, keys[i], showerData.optInt(keys[i]));
        }
        JSONObject showerLevel = new JSONObject();
        put(showerLevel, "code", showerData.optString("levelCode"));
        put(showerLevel, "name", "主播等级" + showerData.optInt("showerLevel"));
        put(showerLevel, "inUse", 1);
        put(showerLevel, "isSet", 1);
        JSONObject reply = ok();
        put(reply, "roomInfo", roomInfo);
        put(reply, "roomOnlineInfo", online);
        put(reply, "userInfo", userInfo);
        put(reply, "ubShowerLevel", showerLevel);
        put(reply, "ubList", badgesOf(shower, true));
        return reply(reply);
    }

    /** rank!getRankForMobi.action (roomId, num): the room's spenders today and in all. */
    public synchronized Reply getRankForMobi(Map<String, String> p) {
        int roomId = intParam(p, "roomId");
        int num = intParam(p, "num", 10);
        JSONObject reply = ok();
        put(reply, "todayList", roomRank(roomId, startOfDay(), num));
        put(reply, "totalList", roomRank(roomId, 0, num));
        return reply(reply);
    }

    /** room!getUserRole (vsShowerId, vsUserId): type 1 the room's shower, 2 its admin, 3 others. */
    public synchronized Reply getUserRole(Map<String, String> p) {
        int showerId = intParam(p, "vsShowerId");
        int userId = intParam(p, "vsUserId");
        int type = 3;
        if (userId != 0 && userId == showerId) {
            type = 1;
        } else {
            JSONObject room = roomOfShower(showerId);
            JSONArray admins = room == null ? null : room.optJSONArray("admins");
            for (int i = 0; admins != null && i < admins.length(); i++) {
                if (userId != 0 && admins.optInt(i) == userId) {
                    type = 2;
                }
            }
        }
        JSONObject reply = ok();
        put(reply, "type", Integer.toString(type));
        return reply(reply);
    }

    /** room!getAllBadge (vsId). */
    public synchronized Reply getAllBadge(Map<String, String> p) {
        JSONObject user = users.get(Integer.valueOf(intParam(p, "vsId")));
        if (user == null) {
            return error(4001, "用户不存在");
        }
        JSONObject reply = ok();
        put(reply, "ubList", badgesOf(user, false));
        return reply(reply);
    }

    /** room!modifyBadgeStatus (vsId, bdId, badgeStatus). */
    public synchronized Reply modifyBadgeStatus(Map<String, String> p) {
        JSONObject user = users.get(Integer.valueOf(intParam(p, "vsId")));
        JSONArray badges = user == null ? null : user.optJSONArray("badges");
        int badgeId = intParam(p, "bdId");
        for (int i = 0; badges != null && i < badges.length(); i++) {
            JSONObject badge = badges.optJSONObject(i);
            if (badge != null && badge.optInt("id") == badgeId) {
                if (badge.optInt("isSet", 1) != 1) {
                    return error(4003, "徽章已失效");
                }
                put(badge, "inUse", intParam(p, "badgeStatus") == 1 ? 1 : 0);
                return reply(ok());
            }
        }
        return error(4004, "徽章不存在");
    }

    /** sendMsg!getSystemMsg (vsId, num): a plain array of the user's messages, newest first. */
    public synchronized Reply getSystemMsg(Map<String, String> p) {
        JSONArray result = new JSONArray();
        JSONObject user = users.get(Integer.valueOf(intParam(p, "vsId")));
        JSONArray msgs = user == null ? null : user.optJSONArray("sysMsgs");
        int num = intParam(p, "num", 10);
        for (int i = msgs == null ? -1 : msgs.length() - 1; i >= 0 && result.length() < num; i--) {
            JSONObject msg = msgs.optJSONObject(i);
            if (msg == null || msg.optInt("mIsDelete") == 1) {
                continue;
            }
            JSONObject item = new JSONObject();
            put(item, "id", msg.optLong("id"));
            put(item, "title", msg.optString("title"));
            put(item, "notes", msg.optString("notes"));
            put(item, "misRead", 0);
            put(item, "mIsDelete", 0);
            result.put(item);
        }
        return new Reply(200, result.toString());
    }

    /** room!delSystemMsg (vsId, id). */
    public synchronized Reply delSystemMsg(Map<String, String> p) {
        JSONObject user = users.get(Integer.valueOf(intParam(p, "vsId")));
        JSONArray msgs = user == null ? null : user.optJSONArray("sysMsgs");
        String id = param(p, "id");
        for (int i = 0; msgs != null && i < msgs.length(); i++) {
            JSONObject msg = msgs.optJSONObject(i);
            if (msg != null && msg.optInt("mIsDelete") != 1 && String.valueOf(msg.optLong("id")).equals(id)) {
                put(msg, "mIsDelete", 1);
                return reply(ok());
            }
        }
        return error(4004, "消息不存在");
    }

    /** Adds a system message for a user (for a test or a host that wants a new one). */
    public synchronized long addSystemMsg(int vsId, String title, String notes) {
        JSONObject user = users.get(Integer.valueOf(vsId));
        if (user == null) {
            return -1;
        }
        JSONArray msgs = user.optJSONArray("sysMsgs");
        if (msgs == null) {
            msgs = new JSONArray();
            put(user, "sysMsgs", msgs);
        }
        JSONObject msg = new JSONObject();
        long id = nextMsgId++;
        put(msg, "id", id);
        put(msg, "title", title);
        put(msg, "notes", notes);
        msgs.put(msg);
        return id;
    }

    /** login!getUserAccountInfo.action (vsId). */
    public synchronized Reply getUserAccountInfo(Map<String, String> p) {
        JSONObject user = users.get(Integer.valueOf(intParam(p, "vsId")));
        if (user == null) {
            return error(4001, "用户不存在");
        }
        JSONObject reply = ok();
        put(reply, "vsId", user.optInt("vsId"));
        put(reply, "balanceCoin", user.optLong("balanceCoin"));
        return reply(reply);
    }

    /** pingplus!getPingppCharge.action (chargeRq: {vsId, amount (yuan), currency, channel}). */
    public synchronized Reply getPingppCharge(Map<String, String> p) {
        JSONObject request;
        try {
            request = new JSONObject(param(p, "chargeRq"));
        } catch (JSONException e) {
            return error(4000, "参数错误");
        }
        int vsId = toInt(request.optString("vsId"), 0);
        int amount = toInt(request.optString("amount"), 0);
        String channel = request.optString("channel");
        if (users.get(Integer.valueOf(vsId)) == null) {
            return error(4001, "用户不存在");
        }
        if (amount <= 0 || !("wx".equals(channel) || "alipay".equals(channel))) {
            return error(4000, "参数错误");
        }
        Order order = new Order();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.valueOf(nextOrder++));
        order.vsId = vsId;
        order.amount = amount;
        order.channel = channel;
        orders.put(order.orderNo, order);
        lastOrderNo = order.orderNo;
        JSONObject charge = new JSONObject();
        // The charge id is built from the order number, while Ping++ assigns charge ids of its
        // own.
        put(charge, "id", "ch_" + order.orderNo);
        put(charge, "object", "charge");
        put(charge, "livemode", false);
        put(charge, "paid", false);
        put(charge, "app", "app_stand_in");
        put(charge, "channel", channel);
        put(charge, "order_no", order.orderNo);
        put(charge, "amount", amount * 100);
        put(charge, "currency", request.optString("currency", "cny"));
        put(charge, "subject", amount * 100 + "金币");
        // credential is an empty object here, while a Ping++ charge carries the payment channel's
        // data there for the client to pay with.
        put(charge, "credential", new JSONObject());
        return reply(charge);
    }

    /** pingplus!getPayStatus.action (orderNo): 200 once paid, 201 while unpaid. */
    public synchronized Reply getPayStatus(Map<String, String> p) {
        Order order = orders.get(param(p, "orderNo"));
        if (order == null) {
            return error(4004, "订单不存在");
        }
        JSONObject reply = order.paid ? ok() : error(201, "未支付").json();
        put(reply, "orderNo", order.orderNo);
        put(reply, "status", order.paid ? "paid" : "unpaid");
        return reply(reply);
    }

    // ---------------------------------------------------------------- backend.example (login)

    /** qq!qqMobileAccess.action: the user of the QQ openid (a new one is registered). */
    public synchronized Reply qqLogin(Map<String, String> p) {
        String openId = param(p, "openId");
        if (openId.length() == 0) {
            return error(4001, "登录失败");
        }
        JSONObject user = findUser("qqOpenId", openId);
        if (user == null) {
            user = register(p);
            put(user, "qqOpenId", openId);
        }
        return login(user, param(p, "imId"));
    }

    /** weixin!weixinMobileAccess.action: the user of the WeChat unionid (imsi) (a new one is registered). */
    public synchronized Reply wxLogin(Map<String, String> p) {
        String unionId = param(p, "imsi");
        if (unionId.length() == 0) {
            return error(4001, "登录失败");
        }
        JSONObject user = findUser("wxUnionId", unionId);
        if (user == null) {
            user = findUser("wxOpenId", unionId);
        }
        if (user == null) {
            user = register(p);
            put(user, "wxUnionId", unionId);
        }
        return login(user, param(p, "imId"));
    }

    // ---------------------------------------------------------------- WeChat OAuth

    /** sns/oauth2/access_token (code = "wxcode-" + openid, as the WeChat stand-in answers). */
    public synchronized Reply wxAccessToken(Map<String, String> p) {
        // Only code is read; the appid, secret and grant_type that WeChat's endpoint requires are
        // not checked. The openid is taken from the code itself. A code can be exchanged again and
        // again, each time for a new token, whereas WeChat accepts a code once.
        String code = param(p, "code");
        if (!code.startsWith("wxcode-") || code.length() == "wxcode-".length()) {
            return wxError(40029, "invalid code");
        }
        String openId = code.substring("wxcode-".length());
        String token = "wxat-" + Integer.toHexString(openId.hashCode()) + "-" + wxTokens.size();
        wxTokens.put(token, openId);
        JSONObject user = findUser("wxOpenId", openId);
        JSONObject reply = new JSONObject();
        put(reply, "access_token", token);
        // expires_in matches WeChat's 7200 seconds, but tokens here stay in wxTokens and never
        // expire.
        put(reply, "expires_in", 7200);
        put(reply, "refresh_token", "wxrt-" + token.substring(5));
        put(reply, "openid", openId);
        put(reply, "scope", "snsapi_userinfo");
        // A user without a stored wxUnionId gets "union-" plus the openid, while WeChat's unionid
        // is an id of its own and is not built from the openid.
        put(reply, "unionid", user != null && user.has("wxUnionId") ? user.optString("wxUnionId") : "union-" + openId);
        return reply(reply);
    }

    /** sns/userinfo (access_token, openid). */
    public synchronized Reply wxUserInfo(Map<String, String> p) {
        String openId = wxTokens.get(param(p, "access_token"));
        if (openId == null || !openId.equals(param(p, "openid"))) {
            return wxError(40001, "invalid credential");
        }
        JSONObject user = findUser("wxOpenId", openId);
        JSONObject reply = new JSONObject();
        put(reply, "openid", openId);
        put(reply, "nickname", user == null ? "微信用户" : user.optString("nickName"));
        put(reply, "sex", user == null ? 0 : user.optInt("sex"));
        put(reply, "province", user == null ? "" : user.optString("province"));
        put(reply, "city", user == null ? "" : user.optString("city"));
        // country is always "CN" here and privilege always empty, while WeChat returns the user's
        // own values.
        put(reply, "country", "CN");
        put(reply, "headimgurl", user == null ? "" : user.optString("headimgurl"));
        put(reply, "privilege", new JSONArray());
        put(reply, "unionid", user != null && user.has("wxUnionId") ? user.optString("wxUnionId") : "union-" + openId);
        return reply(reply);
    }

    // ---------------------------------------------------------------- rank boards

    /** rank!getRankMenuForMobi.action (num): the three boards, num entries per period. */
    public synchronized Reply getRankMenu(Map<String, String> p) {
        int num = intParam(p, "num", 3);
        JSONObject reply = ok();
        put(reply, "userRank", board(0, num));
        put(reply, "showerRank", board(1, num));
        put(reply, "roseRank", board(2, num));
        return reply(reply);
    }

    /** rank!userRankList.action: users by coins spent. */
    public synchronized Reply getUserRankList(Map<String, String> p) {
        return reply(withOk(board(0, intParam(p, "num", 50))));
    }

    /** rank!showerRankList.action: showers by coins received. */
    public synchronized Reply getShowerRankList(Map<String, String> p) {
        return reply(withOk(board(1, intParam(p, "num", 50))));
    }

    /** rank!roseRankList.action: showers by roses received (the gift roseGiftId names). */
    public synchronized Reply getRoseRankList(Map<String, String> p) {
        return reply(withOk(board(2, intParam(p, "num", 50))));
    }

    /** giftRank!getGiftStars.action: per gift, this week's top 3 receivers and senders by count. */
    public synchronized Reply getGiftStars(Map<String, String> p) {
        long since = System.currentTimeMillis() - 7 * DAY;
        JSONArray list = new JSONArray();
        for (JSONObject gift : gifts.values()) {
            int giftId = gift.optInt("giftId");
            Map<Integer, Long> received = new HashMap<Integer, Long>();
            Map<Integer, Long> sent = new HashMap<Integer, Long>();
            for (GiftRecord record : giftLog) {
                if (record.giftId == giftId && record.time >= since) {
                    add(received, record.to, record.giftNum);
                    add(sent, record.from, record.giftNum);
                }
            }
            JSONObject item = new JSONObject();
            put(item, "giftId", giftId);
            put(item, "giftName", gift.optString("giftName"));
            put(item, "giftIcon", gift.optString("picUrl"));
            put(item, "showerList", ranked(received, 3, "giftNum"));
            put(item, "userList", ranked(sent, 3, "giftNum"));
            list.put(item);
        }
        JSONObject reply = ok();
        put(reply, "list", list);
        return reply(reply);
    }

    // ---------------------------------------------------------------- file.example:8080

    /** selfupdate/android/<channel>/latest. */
    public synchronized Reply getUpdate(String channel) {
        JSONObject update = updates.get(channel);
        if (update == null) {
            return new Reply(404, "{\"error\":\"no such channel\"}");
        }
        return reply(update);
    }

    // ---------------------------------------------------------------- helpers

    private Reply login(JSONObject user, String imId) {
        if (imId.length() > 0) {
            imUsers.put(imId, Integer.valueOf(user.optInt("vsId")));
        }
        if (!user.has("sign")) {
            put(user, "sign", "sign-" + user.optInt("vsId"));
        }
        JSONObject reply = ok();
        String[] numbers = {"vsId", "sex", "balanceCoin", "exp", "expNew", "level", "code", "userType"};
        for (int i = 0; i < numbers.length; i++) {
            put(reply, numbers[i], user.optLong(numbers[i]));
        }
        String[] texts = {"nickName", "headimgurl", "birthday", "province", "city", "sign", "registerTime"};
        for (int i = 0; i < texts.length; i++) {
            put(reply, texts[i], user.optString(texts[i]));
        }
        JSONObject level = new JSONObject();
        put(level, "code", String.valueOf(user.optInt("code")));
        put(level, "name", "等级" + user.optInt("level"));
        put(level, "type", 2);
        put(level, "inUse", 1);
        put(level, "isSet", 1);
        JSONObject roomUserVs = new JSONObject();
        put(roomUserVs, "ubGroupIcon", JSONObject.NULL);
        put(roomUserVs, "ubUserLevel", user.optInt("code") == 0 ? JSONObject.NULL : level);
        put(roomUserVs, "ubShowerLevel", JSONObject.NULL);
        put(roomUserVs, "ubUserTitle", JSONObject.NULL);
        put(roomUserVs, "ubList", badgesOf(user, true));
        put(reply, "roomUserVs", roomUserVs);
        return reply(reply);
    }

    private JSONObject register(Map<String, String> p) {
        JSONObject user = new JSONObject();
        int vsId = nextVsId++;
        put(user, "vsId", vsId);
        String nickName = param(p, "nickName");
        put(user, "nickName", nickName.length() == 0 ? "用户" + vsId : nickName);
        put(user, "headimgurl", param(p, "headimgurl"));
        put(user, "sex", toInt(param(p, "sex"), 1));
        put(user, "birthday", "");
        put(user, "province", param(p, "province"));
        put(user, "city", param(p, "city"));
        put(user, "balanceCoin", 0);
        put(user, "exp", 0);
        put(user, "expNew", 100);
        put(user, "level", 1);
        put(user, "code", 201);
        put(user, "userType", 0);
        put(user, "registerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        put(user, "badges", new JSONArray());
        put(user, "sysMsgs", new JSONArray());
        users.put(Integer.valueOf(vsId), user);
        return user;
    }

    private Reply setFollow(Map<String, String> p, boolean add) {
        Integer vsId = Integer.valueOf(intParam(p, "vsId"));
        Integer roomId = Integer.valueOf(intParam(p, "roomId"));
        if (!users.containsKey(vsId)) {
            return error(4001, "请先登录");
        }
        if (!rooms.containsKey(roomId)) {
            return error(4004, "房间不存在");
        }
        LinkedHashSet<Integer> set = follows.get(vsId);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            follows.put(vsId, set);
        }
        if (add) {
            set.add(roomId);
        } else {
            set.remove(roomId);
        }
        JSONObject reply = ok();
        put(reply, "collectionNum", followerCount(roomId.intValue()));
        return reply(reply);
    }

    private int followerCount(int roomId) {
        int count = 0;
        for (LinkedHashSet<Integer> set : follows.values()) {
            if (set.contains(Integer.valueOf(roomId))) {
                count++;
            }
        }
        return count;
    }

    private Reply roomPage(List<JSONObject> list, int start, int count) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, start); i < list.size() && page.length() < count; i++) {
            page.put(roomItem(list.get(i)));
        }
        JSONObject reply = ok();
        put(reply, "total", list.size());
        put(reply, "list", page);
        return reply(reply);
    }

    private JSONObject roomItem(JSONObject room) {
        JSONObject shower = users.get(Integer.valueOf(room.optInt("vsId")));
        JSONObject showerData = shower == null ? null : shower.optJSONObject("shower");
        JSONObject item = new JSONObject();
        put(item, "roomId", room.optInt("roomId"));
        put(item, "roomName", room.optString("name"));
        put(item, "vsId", room.optInt("vsId"));
        put(item, "status", room.optInt("status", 1));
        put(item, "popNumber", room.optInt("popNumber") + ImServer.get().memberCount(Integer.toString(room.optInt("roomId"))));
        put(item, "virtualPopNumber", room.optInt("robotNumber"));
        put(item, "imgMax", room.optString("imgMax"));
        put(item, "imgMid", room.optString("imgMid"));
        put(item, "imgMin", room.optString("imgMin"));
        put(item, "country", room.optString("country"));
        if (room.has("liveTime")) {
            put(item, "liveTime", room.optString("liveTime"));
        }
        put(item, "showerName", shower == null ? "" : shower.optString("nickName"));
        put(item, "showerPic", shower == null ? "" : shower.optString("headimgurl"));
        put(item, "birthday", shower == null ? "" : shower.optString("birthday"));
        put(item, "showerLevel", showerData == null ? 0 : showerData.optInt("showerLevel"));
        return item;
    }

    private JSONArray badgesOf(JSONObject user, boolean inUseOnly) {
        JSONArray result = new JSONArray();
        JSONArray badges = user.optJSONArray("badges");
        for (int i = 0; badges != null && i < badges.length(); i++) {
            JSONObject badge = badges.optJSONObject(i);
            if (badge != null && (!inUseOnly || badge.optInt("inUse") == 1)) {
                result.put(badge);
            }
        }
        return result;
    }

    private JSONArray roomRank(int roomId, long since, int num) {
        Map<Integer, Long> spent = new HashMap<Integer, Long>();
        for (GiftRecord record : giftLog) {
            if (record.roomId == roomId && record.time >= since) {
                add(spent, record.from, record.cost);
            }
        }
        return ranked(spent, num, "userPay");
    }

    /** kind 0 rich (spent), 1 shower (received), 2 rose (roses received). */
    private JSONObject board(int kind, int num) {
        long now = System.currentTimeMillis();
        long[] since = {startOfDay(), now - 7 * DAY, now - 30 * DAY, 0};
        String[] keys = {"dayList", "weekList", "monthList", "totalList"};
        JSONObject board = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            Map<Integer, Long> scores = new HashMap<Integer, Long>();
            for (GiftRecord record : giftLog) {
                if (record.time < since[i]) {
                    continue;
                }
                if (kind == 0) {
                    add(scores, record.from, record.cost);
                } else if (kind == 1) {
                    add(scores, record.to, record.cost);
                } else if (record.giftId == roseGiftId) {
                    add(scores, record.to, record.giftNum);
                }
            }
            put(board, keys[i], ranked(scores, num, "score"));
        }
        return board;
    }

    private JSONArray ranked(final Map<Integer, Long> scores, int num, String scoreKey) {
        List<Integer> ids = new ArrayList<Integer>(scores.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int c = scores.get(b).compareTo(scores.get(a));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.size() && list.length() < num; i++) {
            JSONObject user = users.get(ids.get(i));
            JSONObject item = new JSONObject();
            put(item, "rank", list.length() + 1);
            put(item, "vsId", ids.get(i).intValue());
            put(item, "nickName", user == null ? "" : user.optString("nickName"));
            put(item, "picSrc", user == null ? "" : user.optString("headimgurl"));
            put(item, "level", user == null ? 0 : user.optInt("level"));
            put(item, scoreKey, scores.get(ids.get(i)).longValue());
            list.put(item);
        }
        return list;
    }

    private static void add(Map<Integer, Long> scores, int id, long value) {
        Long old = scores.get(Integer.valueOf(id));
        scores.put(Integer.valueOf(id), Long.valueOf((old == null ? 0 : old.longValue()) + value));
    }

    private static long startOfDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private JSONObject findUser(String key, String value) {
        for (JSONObject user : users.values()) {
            if (value.equals(user.optString(key, null))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject roomOf(String roomId) {
        return rooms.get(Integer.valueOf(toInt(roomId, -1)));
    }

    private JSONObject roomOfShower(int vsId) {
        for (JSONObject room : rooms.values()) {
            if (room.optInt("vsId") == vsId) {
                return room;
            }
        }
        return null;
    }

    private int vsIdOfIm(String imUserId) {
        Integer vsId = imUsers.get(imUserId);
        if (vsId != null) {
            return vsId.intValue();
        }
        int id = toInt(imUserId, 0);
        return users.containsKey(Integer.valueOf(id)) ? id : 0;
    }

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int intParam(Map<String, String> p, String key) {
        return intParam(p, key, 0);
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        return toInt(p.get(key), def);
    }

    private static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static JSONObject ok() {
        JSONObject reply = new JSONObject();
        put(reply, "errorCode", 200);
        return reply;
    }

    private static JSONObject withOk(JSONObject json) {
        put(json, "errorCode", 200);
        return json;
    }

    private static ErrorReply error(int code, String msg) {
        JSONObject reply = new JSONObject();
        put(reply, "errorCode", code);
        put(reply, "msg", msg);
        return new ErrorReply(reply);
    }

    private static Reply wxError(int code, String msg) {
        JSONObject reply = new JSONObject();
        put(reply, "errcode", code);
        put(reply, "errmsg", msg);
        return reply(reply);
    }

    private static Reply reply(JSONObject json) {
        return new Reply(200, json.toString());
    }

    /** An error answer (HTTP 200, as the backend answers its errors), whose JSON can be added to. */
    private static class ErrorReply extends Reply {
        private final JSONObject json;

        ErrorReply(JSONObject json) {
            super(200, json.toString());
            this.json = json;
        }

        JSONObject json() {
            return json;
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject json, String key, long value) {
        put(json, key, Long.valueOf(value));
    }

    private static void put(JSONObject json, String key, int value) {
        put(json, key, Integer.valueOf(value));
    }

    private static void put(JSONObject json, String key, boolean value) {
        put(json, key, Boolean.valueOf(value));
    }
}

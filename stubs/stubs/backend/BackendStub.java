/*
 * Stand-in for the app's backend, not the real one: a small HTTP server on the JDK's
 * com.sun.net.httpserver that the app reaches through the JVM's HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<its port>; start() sets both). It sees the absolute
 * URLs the app asks for and answers by path, whatever the host: the endpoints of ApiClient and
 * LiveDataManager on service.example, the login URLs on backend.example, the update check on
 * file.example:8080, the WeChat OAuth calls, a small placeholder PNG for any image URL and a small
 * APK-like file (with Range) for the update download. The answers come from BackendState, whose
 * starting data is read from the JSON file named by the system property stubs.backend.data
 * (default stubs/backend-data.json, else the class path resource /backend-data.json).
 *
 * Start: int port = BackendStub.start();  Other system property: stubs.backend.port (0 = any
 * free port). A test marks a payment order paid with BackendStub.markPaid(orderNo) (the Ping++
 * stand-in answers unpaid otherwise); reset() reloads the data and empties the IM rooms.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Each request goes through serve(), which merges query and form-body parameters into one map (a
 * body value replaces a query value with the same name) and then picks an answer. Image and .apk
 * paths get generated bytes, and the update path passes its channel segment to BackendState. Every
 * other request is routed by its last path segment, minus any ".action" suffix, to one
 * BackendState method, whose Reply is sent as JSON; a name that matches no route gets a 404, and
 * an exception gets a 500 plain-text answer. reset() replaces the volatile state for later
 * requests, and stop() clears the proxy properties but keeps the state for the next start().
 */
public final class BackendStub {

    public static final String DATA_PROPERTY = "stubs.backend.data";
    public static final String PORT_PROPERTY = "stubs.backend.port";
    public static final String DEFAULT_DATA = "stubs/backend-data.json";

    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile BackendState state;
    private static int port;
    private static byte[] apk;

    private BackendStub() {
    }

    /** Starts the server (once), points the JVM's HTTP proxy at it and returns its port. */
    public static synchronized int start() throws IOException {
        if (server != null) {
            return port;
        }
        if (state == null) {
            state = load();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger(PORT_PROPERTY, 0).intValue()), 0);
        server.createContext("/", new Handler());
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "backend-stub");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Reloads the starting data (from the file the property names) and empties the IM service. */
    public static synchronized void reset() throws IOException {
        state = load();
        ImServer.get().reset();
    }

    /** The in-memory state, for a test's look at balances, follows and orders. */
    public static BackendState state() {
        return state;
    }

    /** Marks a payment order paid (the test's own call); the coins are credited once. */
    public static boolean markPaid(String orderNo) {
        return state != null && state.markPaid(orderNo);
    }

    static int onlineBase(String roomId) {
        BackendState s = state;
        return s == null ? 0 : s.onlineBase(roomId);
    }

    static boolean isMuted(String roomId, String imUserId) {
        BackendState s = state;
        return s != null && s.isMuted(roomId, imUserId);
    }

    private static BackendState load() throws IOException {
        String path = System.getProperty(DATA_PROPERTY);
        InputStream in;
        if (path != null) {
            in = new FileInputStream(path);
        } else if (new File(DEFAULT_DATA).isFile()) {
            in = new FileInputStream(DEFAULT_DATA);
        } else {
            in = BackendStub.class.getResourceAsStream("/backend-data.json");
            if (in == null) {
                throw new IOException("backend data not found: set -D" + DATA_PROPERTY + "=<file>");
            }
        }
        try {
            return new BackendState(new JSONObject(new String(readAll(in), "UTF-8")));
        } catch (org.json.JSONException e) {
            throw new IOException("backend data: " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    private static class Handler implements HttpHandler {
        public void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", ("backend stub: " + e).getBytes("UTF-8"));
            } finally {
                exchange.close();
            }
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        Map<String, String> p = new HashMap<String, String>();
        parseForm(uri.getRawQuery(), p);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, "UTF-8"), p);
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".webp")) {
            send(exchange, 200, "image/png", image(uri.toString()));
            return;
        }
        if (lower.endsWith(".apk")) {
            sendApk(exchange);
            return;
        }
        if (path.startsWith("/selfupdate/android/") && path.endsWith("/latest")) {
            String channel = path.substring("/selfupdate/android/".length(), path.length() - "/latest".length());
            reply(exchange, state.getUpdate(channel));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".action")) {
            name = name.substring(0, name.length() - ".action".length());
        }
        BackendState s = state;
        BackendState.Reply reply;
        if (path.equals("/sns/oauth2/access_token")) {
            reply = s.wxAccessToken(p);
        } else if (path.equals("/sns/userinfo")) {
            reply = s.wxUserInfo(p);
        } else if (name.equals("im!getImToken")) {
            reply = s.getImToken(p);
        } else if (name.equals("gift!getGiftInfo")) {
            reply = s.getGiftInfo(p);
        } else if (name.equals("gift!sendGift")) {
            reply = s.sendGift(p);
        } else if (name.equals("room!getRoomListForMobile")) {
            reply = s.getRoomList(p);
        } else if (name.equals("banner!getBanner")) {
            reply = s.getBanner(p);
        } else if (name.equals("room!getCollectionHomePage")) {
            reply = s.getCollectionHomePage(p);
        } else if (name.equals("room!getCollectionRecommendHomePage")) {
            reply = s.getCollectionRecommendHomePage(p);
        } else if (name.equals("room!addCollection")) {
            reply = s.addCollection(p);
        } else if (name.equals("room!cancelCollection")) {
            reply = s.cancelCollection(p);
        } else if (name.equals("room!checkCollection")) {
            reply = s.checkCollection(p);
        } else if (name.equals("room!getCollectionPushDetail")) {
            reply = s.getCollectionPushDetail(p);
        } else if (name.equals("room!getRoomInfo")) {
            reply = s.getRoomInfo(p);
        } else if (name.equals("rank!getRankForMobi")) {
            reply = s.getRankForMobi(p);
        } else if (name.equals("room!getUserRole")) {
            reply = s.getUserRole(p);
        } else if (name.equals("room!getAllBadge")) {
            reply = s.getAllBadge(p);
        } else if (name.equals("room!modifyBadgeStatus")) {
            reply = s.modifyBadgeStatus(p);
        } else if (name.equals("sendMsg!getSystemMsg")) {
            reply = s.getSystemMsg(p);
        } else if (name.equals("room!delSystemMsg")) {
            reply = s.delSystemMsg(p);
        } else if (name.equals("login!getUserAccountInfo")) {
            reply = s.getUserAccountInfo(p);
        } else if (name.equals("pingplus!getPingppCharge")) {
            reply = s.getPingppCharge(p);
        } else if (name.equals("pingplus!getPayStatus")) {
            reply = s.getPayStatus(p);
        } else if (name.equals("rank!getRankMenuForMobi")) {
            reply = s.getRankMenu(p);
        } else if (name.equals("rank!userRankList")) {
            reply = s.getUserRankList(p);
        } else if (name.equals("rank!showerRankList")) {
            reply = s.getShowerRankList(p);
        } else if (name.equals("rank!roseRankList")) {
            reply = s.getRoseRankList(p);
        } else if (name.equals("giftRank!getGiftStars")) {
            reply = s.getGiftStars(p);
        } else if (name.equals("qq!qqMobileAccess")) {
            reply = s.qqLogin(p);
        } else if (name.equals("weixin!weixinMobileAccess")) {
            reply = s.wxLogin(p);
        } else {
            reply = new BackendState.Reply(404, "{\"error\":\"no such endpoint\"}");
        }
        reply(exchange, reply);
    }

    private static void reply(HttpExchange exchange, BackendState.Reply reply) throws IOException {
        send(exchange, reply.status, "application/json; charset=UTF-8", reply.body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The update download: the whole file, or from the offset a "Range: bytes=N-" asks for. */
    private static void sendApk(HttpExchange exchange) throws IOException {
        byte[] bytes = apk();
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            try {
                from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1).trim());
            } catch (NumberFormatException e) {
                from = 0;
            }
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0 && from < bytes.length) {
            byte[] part = new byte[bytes.length - from];
            System.arraycopy(bytes, from, part, 0, part.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(exchange, 206, "application/vnd.android.package-archive", part);
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", bytes);
        }
    }

    /** A small zip laid out like an APK (manifest, dex, resources), 16 KB or so. */
    private static synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.setLevel(0);
            String[] names = {"AndroidManifest.xml", "classes.dex", "resources.arsc", "META-INF/MANIFEST.MF"};
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                byte[] content = new byte[4096];
                for (int j = 0; j < content.length; j++) {
                    content[j] = (byte) (j * 31 + i);
                }
                zip.write(content);
                zip.closeEntry();
            }
            zip.close();
            apk = bytes.toByteArray();
        }
        return apk;
    }

    /** A 96x96 PNG of one colour taken from the URL, so different pictures look different. */
    private static byte[] image(String url) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = url.hashCode();
        g.setColor(new Color(96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        String[] pairs = text.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
            String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

package com.quanelor.live.player;

import static com.quanelor.live.player.PlayerTestSupport.*;
import static org.junit.Assert.*;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.chat.ChatManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongIMClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.ImServer;

/**
 * The app starts while its servers can't be reached, a room opened once they can is
 * joined when the chat connects, and a later reconnect (a login) after leaving it enters no room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBeforeChatConnectTest {

    private static HttpServer down;
    private static final CountDownLatch tokenRefused = new CountDownLatch(1);

    /** Before the app starts, its HTTP goes to a server on this machine that answers 503. */
    @BeforeClass
    public static void serversDown() throws IOException {
        down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Connection", "close");
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                if (exchange.getRequestURI().getPath().endsWith("im!getImToken")) {
                    tokenRefused.countDown();
                }
            }
        });
        down.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(down.getAddress().getPort()));
    }

    @Test
    public void reconnectAfterLeavingARoomOpenedBeforeTheChatConnected() throws Exception {
        assertTrue(tokenRefused.await(10, TimeUnit.SECONDS));
        down.stop(0);
        AppTestSupport.startBackend();
        assertFalse(ChatManager.getInstance(app()).isConnected());

        openJoined(101);
        String visitor = RongIMClient.getInstance().getCurrentUserId();
        closeRooms();
        login();

        assertFalse(ImServer.get().members("101").contains(visitor));
        assertFalse(ImServer.get().members("101").contains("10001"));
    }
}

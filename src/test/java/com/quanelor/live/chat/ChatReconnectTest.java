/*
 * Checks that the chat connection recovers when the IM server refuses a token and no IM session is
 * saved. The test waits for the connection made at startup and clears the saved session. It then
 * connects with a token the server never issued and polls until the client is connected again with
 * an IM id stored.
 */
package com.quanelor.live.chat;

import android.app.Application;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.prefs.ConfigPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The chat connection when the IM refuses a token after a logout has cleared the IM session. */
@RunWith(RobolectricTestRunner.class)
public class ChatReconnectTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void refusedTokenWithNoImSessionConnectsAsAVisitor() {
        final Application app = RuntimeEnvironment.getApplication();
        final ChatManager chat = ChatManager.getInstance(app);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.isConnected();
            }
        });
        // Clearing first leaves no saved session to fall back on, which is the case under test.
        ConfigPrefs.clearImSession(app);
        chat.connect("not-issued");
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.isConnected() && ConfigPrefs.getImSession(app).getImId() != null;
            }
        });
    }
}

/*
 * Checks push-click handling by giving UMessages to PushAgent.simulateClick and reading the
 * activity the app then starts on the Robolectric application. A goRoomKey click with a known room
 * id opens PlayerActivity for that room, an unknown id opens VshowActivity, and another custom
 * action opens nothing.
 */
package com.quanelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quanelor.live.player.PlayerActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** A clicked push notification opens its room. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void pushClickOpensTheRoom() {
        Intent room = click(VshowApp.goRoomKey, "101");
        assertEquals(PlayerActivity.class.getName(), room.getComponent().getClassName());
        // The string extra "101" arrives as the int extra playRoomId.
        assertEquals(101, room.getIntExtra("playRoomId", 0));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, room).setup().get();
        String texts = AppTestSupport.texts(player.getWindow().getDecorView());
        // Built from that intent, the player shows the room's name from BackendStub, so the id
        // reached the backend.
        assertTrue(texts, texts.contains("欢乐夜聊"));
    }

    @Test
    public void unknownRoomOpensTheMainScreenAndOtherActionsNothing() {
        // The id 999 gets no room from the backend, so the click falls back to the main screen.
        Intent main = click(VshowApp.goRoomKey, "999");
        assertEquals(VshowActivity.class.getName(), main.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        UMessage other = new UMessage();
        other.custom = "go_url";
        other.extra.put("roomId", "101");
        PushAgent.getInstance(app).simulateClick(other);
        // Idling first lets any start that the click posted happen before the check that none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The push host's part: clicks a notification, then waits for the activity it starts. */
    private static Intent click(String action, String roomId) {
        final Application app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        message.custom = action;
        message.extra.put("roomId", roomId);
        PushAgent.getInstance(app).simulateClick(message);
        // A one-element array lets the anonymous Callable hand the intent back, because it can
        // capture only final locals.
        final Intent[] started = new Intent[1];
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}

package com.quanelor.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelor.live.bean.ImSession;
import com.quanelor.live.chat.ChatManager;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.prefs.ConfigPrefs;

import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/** Test helper: starts the backend stand-in and waits for answers on the main looper. */
public final class AppTestSupport {

    /** The IM token the app last connected with, as waitIm saw it. */
    private static String lastToken;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in (it sets the HTTP proxy) with its starting data. */
    public static void startBackend() {
        try {
            BackendStub.start();
            BackendStub.reset();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        fail("condition not met in time");
    }

    /**
     * Waits for the app's IM connection: with no user, one made since the last wait (each has a
     * new token); with a user, that user's, while they are logged in.
     */
    public static void waitIm(final String user) {
        final Context app = RuntimeEnvironment.getApplication();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ImSession session = ConfigPrefs.getImSession(app);
                String token = session.getToken();
                return token != null && session.getImId().equals(RongIMClient.getInstance().getCurrentUserId())
                        && ChatManager.getInstance(app).isConnected() && (user == null
                        ? !token.equals(lastToken)
                        : user.equals(session.getImId()) && LoginManager.getInstance(app).getMineData().isEnabled());
            }
        });
        lastToken = ConfigPrefs.getImSession(app).getToken();
    }

    /** All the texts the view tree shows, joined with " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

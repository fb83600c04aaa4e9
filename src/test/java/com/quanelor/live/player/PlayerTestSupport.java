package com.quanelor.live.player;

import static com.quanelor.live.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quanelor.live.AppTestSupport;
import com.quanelor.live.LoginActivity;
import com.quanelor.live.R;
import com.quanelor.live.common.ActivityLauncher;

import io.rong.imlib.RongIMClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;
import stubs.backend.ImServer;

/** Test helper for the live room tests: rooms, network, IM and login waits, look-ups. */
final class PlayerTestSupport {

    private static final List<ActivityController<PlayerActivity>> rooms = new ArrayList<ActivityController<PlayerActivity>>();

    private PlayerTestSupport() {
    }

    /** Starts the backend on the default data with one room's fields changed. */
    static void startBackend(int roomId, JSONObject fields) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(BackendStub.DEFAULT_DATA)), "UTF-8"));
        JSONArray list = data.getJSONArray("rooms");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("roomId") == roomId) {
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    list.getJSONObject(i).put(key, fields.get(key));
                }
            }
        }
        File file = File.createTempFile("player-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        System.setProperty(BackendStub.DATA_PROPERTY, file.getPath());
        AppTestSupport.startBackend();
    }

    /** Opens a room with the Intent a room card tap builds. */
    static ActivityController<PlayerActivity> open(int roomId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPlayer(from, "主播甜心", 1, "欢乐夜聊", null, roomId);
        ActivityController<PlayerActivity> room =
                Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        rooms.add(room);
        return room;
    }

    /** Opens a room and waits until the app is a member of its chat room. */
    static PlayerActivity openJoined(final int roomId) {
        PlayerActivity room = open(roomId).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ImServer.get().members(Integer.toString(roomId)).contains(RongIMClient.getInstance().getCurrentUserId());
            }
        });
        return room;
    }

    /** Leaves the rooms a test opened (their activities end), so no room stays current. */
    static void closeRooms() {
        for (ActivityController<PlayerActivity> room : rooms) {
            if (!room.get().isDestroyed()) {
                room.pause().stop().destroy();
            }
        }
        rooms.clear();
        idle();
    }

    static void rotate(ActivityController<PlayerActivity> controller, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
        idle();
    }

    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Waits for the app's IM connection made since the last wait: the app's singletons outlive a
     * test method, so each new Application connects afresh (a new token) over the previous one.
     */
    static void waitImReady() {
        waitIm(null);
    }

    /** Logs user 10001 in through the login screen's QQ button; the IM user becomes "10001". */
    static void login() {
        System.setProperty("stubs.qq.openid", "QQOPENID10001");
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_qq_btn).performClick();
        waitIm("10001");
    }

    /** A form POST to the backend stand-in through the proxy, as another client of the backend. */
    static void post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        connection.getInputStream().close();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T latestDialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    static boolean shows(ImageView view, int res) {
        return view.getDrawable() != null
                && view.getDrawable().getConstantState() == view.getContext().getDrawable(res).getConstantState();
    }

    /** Waits until the view tree shows the text. */
    static void waitText(final View view, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

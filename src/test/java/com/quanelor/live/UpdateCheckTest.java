/*
 * Tests the update flow of the main and settings screens against BackendStub, whose
 * setUpdateVersions sets the update answer for a channel. Each test opens a screen, waits for an
 * update dialog through waitForDialog and clicks confirm or cancel. It then inspects the package
 * and .tmp files in the files folder, the toasts, and the VIEW intent handed to the installer.
 * Failed downloads are forced three ways: through a closed proxy port, through a local server that
 * answers 500, or through data whose package URL leads to a tiny answer.
 */
package com.quanelor.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.mine.MineActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.backend.BackendStub;

/** The update check, its dialog, the download and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The package URL as BackendStub's default data lists it; fetch reads it through the proxy,
     * and the tiny case replaces it in a copy of that data.
     */
    private static final String APK_URL = "http://file.example:8080/selfupdate/android/official/VShowLive-1.1.apk";

    /**
     * setUp deletes this final download and its .tmp, so no earlier test's file is resumed or
     * reused.
     */
    private File apk;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startBackend();
    }

    @Before
    public void setUp() throws Exception {
        // Restores the starting data, so each test's setUpdateVersions begins from the same state.
        BackendStub.reset();
        // Each test has its own data folder here; FileProvider keeps the first one it saw.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection clears FileProvider's static cache, so the next URI lookup reads this test's
        // files folder instead of a previous one.
        roots.setAccessible(true);
        ((Map) roots.get(null)).clear();
        apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VShowLive1.1.apk");
        apk.getParentFile().mkdirs();
        apk.delete();
        tmp().delete();
    }

    @Test
    public void forcedUpdateDownloadsAndOpensTheInstaller() {
        // A value in the second slot makes the update forced: dialogKindFollowsTheVersionCode
        // pairs ("", "1") with an optional dialog and ("1", "1") with a forced one.
        BackendStub.state().setUpdateVersions("official", "1", "");
        final VshowActivity main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        // At first the app asks for the storage permission; the dialog comes once it is granted.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The permission request comes before any dialog; the null check below shows the
                // dialog waits on the grant.
                return shadowOf(main).getLastRequestedPermission() != null;
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
        grantStorage();
        // The grant is delivered by hand with request code 110, and the dialog appears only after
        // this call.
        main.onRequestPermissionsResult(110, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Dialog dialog = waitForDialog(null);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.update_confirm).performClick();
        Intent install = waitForInstall(main);
        // Kept in app-private storage, the package reaches the installer through the FileProvider.
        assertEquals("content://com.quanelor.live.fileprovider/update/VShowLive1.1.apk", install.getDataString());
        // The read-grant flag lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // More than 10000 bytes rules out a short or error body, and the .tmp is gone once the
        // download completes.
        assertTrue(apk.length() > 10000);
        assertFalse(tmp().exists());
    }

    @Test
    public void dialogKindFollowsTheVersionCode() {
        // Granted first, so the dialog shows with no permission step.
        grantStorage();
        BackendStub.state().setUpdateVersions("official", "", "1");
        VshowActivity optional = Robolectric.buildActivity(VshowActivity.class).setup().get();
        // Cancelling an optional update only dismisses the dialog, and the activity keeps running.
        waitForDialog(null).findViewById(R.id.update_cancal).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(optional.isFinishing());

        BackendStub.state().setUpdateVersions("official", "1", "1");
        // The optional dialog is kept so waitForDialog waits for a newer one from the forced
        // activity.
        Dialog optionalDialog = ShadowDialog.getLatestDialog();
        VshowActivity forced = Robolectric.buildActivity(VshowActivity.class).setup().get();
        Dialog forcedDialog = waitForDialog(optionalDialog);
        forcedDialog.findViewById(R.id.update_cancal).performClick();
        assertTrue("cancel of a forced update closes the app", forced.isFinishing());

        // With no update the check still completes with type 0, and the latest dialog stays the
        // forced one, proving none was shown.
        BackendStub.state().setUpdateVersions("official", "", "");
        final VshowActivity none = Robolectric.buildActivity(VshowActivity.class).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LiveDataManager.getInstance(none).getUpdateInfo().getType() == 0;
            }
        });
        assertSame(forcedDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadResumesAndBadDownloadsAskAgain() throws Exception {
        grantStorage();
        // Resume: the part a .tmp holds from an earlier attempt is kept, the rest asked with Range.
        byte[] expected = fetch(APK_URL);
        // The first 5000 bytes become 7 both in the expected array and in the .tmp; an exact match
        // then shows those bytes were kept and only the rest downloaded.
        Arrays.fill(expected, 0, 5000, (byte) 7);
        FileOutputStream part = new FileOutputStream(tmp());
        part.write(expected, 0, 5000);
        part.close();
        BackendStub.state().setUpdateVersions("official", "1", "");
        VshowActivity main = Robolectric.buildActivity(VshowActivity.class).setup().get();
        Dialog dialog = waitForDialog(null);
        dialog.findViewById(R.id.update_confirm).performClick();
        Intent install = waitForInstall(main);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        // The installer cancelled: the update is offered again.
        shadowOf(main).receiveResult(install, Activity.RESULT_CANCELED, null);
        dialog = waitForDialog(dialog);

        // Failed: the backend is unreachable, a toast tells so and the update is offered again.
        apk.delete();
        // A started-then-stopped BackendStub gives a closed port, so the download cannot connect
        // through it.
        int port = BackendStub.start();
        BackendStub.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        try {
            dialog.findViewById(R.id.update_confirm).performClick();
            dialog = waitForDialog(dialog);
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarting sets the proxy back to BackendStub for the next case.
            BackendStub.start();
        }

        // An error answer, however long, is no package: a toast tells so and nothing is installed.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers status 500 with a declared 4096-byte body of zeros, so the body's length alone
        // must not make it pass as a package.
        failing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(500, 4096);
                exchange.getResponseBody().write(new byte[4096]);
                exchange.close();
            }
        });
        failing.start();
        System.setProperty("http.proxyPort", Integer.toString(failing.getAddress().getPort()));
        try {
            // Cleared so the toast checked below comes from this attempt, not the earlier one with
            // the same text.
            ShadowToast.reset();
            dialog.findViewById(R.id.update_confirm).performClick();
            dialog = waitForDialog(dialog);
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
            assertFalse(apk.exists());
            assertNull(installIntent(main));
        } finally {
            failing.stop(0);
            // Stops the error server and sets the proxy port back to BackendStub's.
            System.setProperty("http.proxyPort", Integer.toString(BackendStub.start()));
        }

        // Tiny: an answer too small for an APK is deleted and the update offered again.
        String data = new String(Files.readAllBytes(new File(BackendStub.DEFAULT_DATA).toPath()), "UTF-8");
        // The default data is copied with the package URL swapped, and DATA_PROPERTY makes reset
        // load the copy.
        File tinyData = File.createTempFile("update-tiny", ".json");
        tinyData.deleteOnExit();
        Files.write(tinyData.toPath(), data.replace(APK_URL, "http://file.example:8080/none.apk.missing").getBytes("UTF-8"));
        System.setProperty(BackendStub.DATA_PROPERTY, tinyData.getPath());
        try {
            BackendStub.reset();
            BackendStub.state().setUpdateVersions("official", "1", "");
            VshowActivity tiny = Robolectric.buildActivity(VshowActivity.class).setup().get();
            dialog = waitForDialog(dialog);
            dialog.findViewById(R.id.update_confirm).performClick();
            waitForDialog(dialog);
            assertFalse(apk.exists());
            assertNull(installIntent(tiny));
        } finally {
            // Cleared so later resets load the default data again.
            System.clearProperty(BackendStub.DATA_PROPERTY);
        }
    }

    @Test
    public void settingsInstallsOnlyAPackageSignedAsThisApp() {
        grantStorage();
        BackendStub.state().setUpdateVersions("official", "", "1");
        Robolectric.buildActivity(VshowActivity.class).setup();
        Dialog dialog = waitForDialog(null);
        dialog.findViewById(R.id.update_cancal).performClick();
        // Index 4 opens the settings fragment, whose check-update button is clicked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class);
        intent.putExtra("showFragmentIndex", 4);
        MineActivity settings = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
        settings.findViewById(R.id.setting_checkupdata).performClick();
        dialog = waitForDialog(dialog);
        dialog.findViewById(R.id.update_confirm).performClick();
        // The stand-in's APK is not signed as this app: it is deleted, and the update offered again.
        waitForDialog(dialog);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(installIntent(settings));
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File tmp() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "VShowLive1.1.tmp");
    }

    /** Waits for an update dialog newer than the given one to show. */
    private static Dialog waitForDialog(final Dialog previous) {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Requiring update_confirm skips non-update dialogs, and comparing with previous
                // by identity makes a new dialog count, not the same one still showing.
                return latest != null && latest != previous && latest.isShowing()
                        && latest.findViewById(R.id.update_confirm) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static Intent waitForInstall(final Activity activity) {
        final Intent[] found = new Intent[1];
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = installIntent(activity);
                return found[0] != null;
            }
        });
        // The installer intent must carry the package MIME type.
        assertEquals("application/vnd.android.package-archive", found[0].getType());
        return found[0];
    }

    /**
     * getNextStartedActivity consumes each intent, so starts that are not VIEW are dropped, and
     * later calls see only newer ones.
     */
    private static Intent installIntent(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Reads the whole body through the proxy properties set at that moment, the same way the app's
     * own requests go.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}

/*
 * Checks the IM session round trip through ConfigPrefs: saving a token with a user id, overwriting
 * with a null token, and clearing.
 */
package com.quanelor.live.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.quanelor.live.bean.ImSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigPrefsTest {

    @Test
    public void imSessionIsStoredAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigPrefs.saveImSession(context, "token-1", "user-1");
        ImSession session = ConfigPrefs.getImSession(context);
        assertEquals("token-1", session.getToken());
        assertEquals("user-1", session.getImId());
        // A new user id with no token: the file holds what the cached session holds.
        ConfigPrefs.saveImSession(context, null, "user-2");
        assertNull(ConfigPrefs.getImSession(context).getToken());
        // Reads the preferences file directly, so a "token-1" still stored there fails the test
        // even when the cached session already shows null.
        assertNull(context.getSharedPreferences("QuaneLorConfigure", 0).getString("imToken", null));
        assertEquals("user-2", ConfigPrefs.getImSession(context).getImId());
        ConfigPrefs.clearImSession(context);
        // After clearing, getImSession still returns an object, only with a null token.
        assertNull(ConfigPrefs.getImSession(context).getToken());
    }
}

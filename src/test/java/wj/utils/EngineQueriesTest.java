/*
 * Checks the string answers of WJUtils.cpp_action_retstring for device, app, id, file, preference,
 * network, locale, permission and back-key queries. The first test sets package signatures, a
 * channel meta-data value and the build's manufacturer and model before startGame, so answers can
 * be compared with known values. The second switches network state and the default locale around
 * single queries, restoring the locale in finally so later tests see the old default.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class EngineQueriesTest extends GameTestBase {

    private static String ask(int id, String param) {
        return WJUtils.cpp_action_retstring(id, param);
    }

    @Test
    public void deviceAppAndIdQueries() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID);
        // Action 77 is expected to return these two signature strings joined in order, "0a0b" then
        // "0c0d".
        info.signatures = new Signature[]{new Signature("0a0b"), new Signature("0c0d")};
        setMetaData("UMENG_CHANNEL", "umeng_hw");
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setModel("ELS-AN00");
        startGame();

        // Action 107 joins manufacturer and model with one space.
        assertEquals("HUAWEI ELS-AN00", ask(107, ""));
        assertEquals("0a0b0c0d", ask(77, ""));
        assertEquals("umeng_hw", ask(78, ""));
        assertEquals("HUAWEI_GAME", ask(126, ""));

        String udid = ask(67, "");
        assertFalse(udid.isEmpty());
        // 105: ANDROID_ID, else an id made once and kept
        String generated = ask(105, "");
        assertFalse(generated.isEmpty());
        // A second query must give the same id, so the generated id is stored rather than made on
        // each call.
        assertEquals(generated, ask(105, ""));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e2f3a4b5c6d7e");
        // Once ANDROID_ID has a value, it is returned instead of the stored id.
        assertEquals("5d1e2f3a4b5c6d7e", ask(105, ""));
    }

    @Test
    public void filesNetworkLocaleAndPermissionQueries() {
        startGame();
        File game = new File(ask(5, ""));
        assertEquals("game", game.getName());
        assertTrue(game.isDirectory());
        // commit writes synchronously, so the values are in place before action 147 reads them.
        activity.getSharedPreferences(BuildConfig.APPLICATION_ID + ".v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putInt("level", 3).putString("name", "kid").commit();
        // Keys come back joined by "##@##". Comparing as sets keeps the test independent of their
        // order.
        assertEquals(new HashSet<>(Arrays.asList("level", "name")),
                new HashSet<>(Arrays.asList(ask(147, "").split("##@##"))));
        // Action 114 looks up a string resource by the name passed, here app_name.
        assertEquals("Candy Camp Adventure", ask(114, "app_name"));

        setNetwork(true);
        assertEquals("Y", ask(64, ""));
        assertEquals("Y", ask(104, ""));
        setNetwork(false);
        assertEquals("N", ask(64, ""));
        assertEquals("N", ask(104, ""));

        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh-CN", ask(131, ""));
        } finally {
            Locale.setDefault(old);
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("Y", ask(6000, Manifest.permission.CAMERA));
        // With comma-separated permissions, one missing permission, here RECORD_AUDIO, makes the
        // answer "N".
        assertEquals("N", ask(6000, Manifest.permission.CAMERA + "," + Manifest.permission.RECORD_AUDIO));

        // the back key is the engine's: the shell answers "0"
        assertEquals("0", ask(32, ""));
        assertEquals("0", WJUtils.onBackPressed());
    }
}

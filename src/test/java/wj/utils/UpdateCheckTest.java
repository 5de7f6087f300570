/*
 * Runs the update check of a TAPTAP-channel build against a mock web server. startTapTapGame
 * queues answers for /upgrade_info and /apk/new.apk, starts the server, sets the FENVABEX_CHANNEL
 * meta-data and starts the game, in that order. With rt 0 and an https address, the check is sent
 * 10 s after start and the apk is saved silently in Downloads. With rt 1, or with a plain http
 * address, nothing is downloaded; the tests wait for a WJUtils log line before checking this.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Environment;

import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;

public class UpdateCheckTest extends GameTestBase {

    /** A TapTap build whose update server answers rt and the download address. */
    private void startTapTapGame(int rt, String url) throws Exception {
        answer("/upgrade_info", new MockResponse().setBody("{\"rt\":" + rt + ",\"upgrade_info\":"
                + "{\"version_code\":7,\"url\":\"" + url + "\"}}"));
        answer("/apk/new.apk", new MockResponse().setBody("APK"));
        startServer();
        setMetaData("FENVABEX_CHANNEL", "TAPTAP");
        startGame();
    }

    @Test
    public void rt0DownloadsTheNewApkSilently10sAfterStart() throws Exception {
        startTapTapGame(0, "https://cdn.example/apk/new.apk");
        // No check at 9900 ms; 100 ms more makes 10000 and the check is sent.
        idleFor(9900);
        assertEquals(0, requests("/upgrade_info"));
        idleFor(100);
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                BuildConfig.APPLICATION_ID + ".7.apk");
        await(apk::exists);
        // The check request is a JSON body carrying the channel and the bundle id.
        JSONObject check = new JSONObject(received("/upgrade_info").get(0).getBody().readUtf8());
        assertEquals("TAPTAP", check.getString("channel"));
        assertEquals(BuildConfig.APPLICATION_ID, check.getString("bundle_id"));
        // The download runs without the download-start toast.
        assertNotEquals(activity.getString(com.fenvabex.libpromo.R.string.promo_msg_download_start),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rt1DoesNothing() throws Exception {
        startTapTapGame(1, "https://cdn.example/apk/new.apk");
        idleFor(10000);
        await(() -> ShadowLog.getLogsForTag("WJUtils").stream().anyMatch(l -> l.msg.contains("latest version")));
        Thread.sleep(500); // time for a download request, if one were made
        idle();
        // The download request never reached the server.
        assertEquals(0, requests("/apk/new.apk"));
    }

    @Test
    public void rt0WithAPlainHttpAddressDownloadsNothing() throws Exception {
        startTapTapGame(0, "http://cdn.example/apk/new.apk");
        idleFor(10000);
        // Waits for the log line reporting the plain http address before checking that nothing was
        // fetched.
        await(() -> ShadowLog.getLogsForTag("WJUtils").stream().anyMatch(l -> l.msg.contains("not https")));
        assertEquals(0, requests("/apk/new.apk"));
    }
}

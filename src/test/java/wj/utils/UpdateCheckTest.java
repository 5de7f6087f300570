package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;

import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class UpdateCheckTest extends GameTestBase {
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> checks = new CopyOnWriteArrayList<>();

    /** A TapTap build whose update server answers rt. */
    private void startTapTapGame(int rt) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                if (request.getPath().equals("/upgrade_info")) {
                    checks.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"rt\":" + rt + ",\"upgrade_info\":"
                            + "{\"version_code\":7,\"url\":\"http://cdn.example/apk/new.apk\"}}");
                }
                return request.getPath().equals("/apk/new.apk") ? new MockResponse().setBody("APK")
                        : new MockResponse().setResponseCode(404);
            }
        });
        setServer(server.url("/").toString());
        PackageInfo info = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager()).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID);
        info.applicationInfo.metaData.putString("FENVABEX_CHANNEL", "TAPTAP");
        startGame();
    }

    @Test
    public void rt0DownloadsTheNewApkSilently10sAfterStart() throws Exception {
        startTapTapGame(0);
        idleFor(9900);
        assertFalse(paths.contains("/upgrade_info"));
        idleFor(100);
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                BuildConfig.APPLICATION_ID + ".7.apk");
        await(apk::exists);
        JSONObject check = new JSONObject(checks.get(0));
        assertEquals("TAPTAP", check.getString("channel"));
        assertEquals(BuildConfig.APPLICATION_ID, check.getString("bundle_id"));
        assertNotEquals(activity.getString(com.fenvabex.libpromo.R.string.promo_msg_download_start),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rt1DoesNothing() throws Exception {
        startTapTapGame(1);
        idleFor(10000);
        await(() -> ShadowLog.getLogsForTag("WJUtils").stream().anyMatch(l -> l.msg.contains("latest version")));
        Thread.sleep(500); // time for a download request, if one were made
        idle();
        assertFalse(paths.contains("/apk/new.apk"));
    }
}

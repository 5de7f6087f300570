/*
 * Checks the promotional APK download against a mock server. While a download runs, a second start
 * for the same name is refused, and the body is written to a ".cache" file that is renamed on
 * success. A failed download leaves nothing behind and can be started again, the install prompt
 * comes after the unknown-sources setting, and the downloads folder is trimmed when the game
 * starts. The "/apk/" handler blocks on the gate latch, so a test can act while the download is
 * still in flight. apkResponse and gate are volatile because the server thread reads them while
 * the test thread replaces them.
 */
package com.fenvabex.libpromo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class ApkDownloadTest extends GameTestBase {
    /**
     * The default answer is HTTP 500, so a test that sets no body sees the download fail, which
     * the failure test relies on.
     */
    private volatile MockResponse apkResponse = new MockResponse().setResponseCode(500);
    /** the server answers an APK request once the test opens this */
    private volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void pointAtServer() throws Exception {
        answer("/apk/", request -> {
            try {
                // With a count of zero, await returns at once. The 10 s limit keeps a forgotten
                // gate from holding the server thread forever, after which apkResponse is sent
                // anyway.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return apkResponse;
        });
        startServer();
    }

    private File downloads() {
        return activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @Test
    public void downloadEndsAsApkOnceAndAsksToInstall() throws Exception {
        startGame();
        // The gate is replaced before the start, so the request stays open while the second start
        // is tried.
        gate = new CountDownLatch(1);
        apkResponse = new MockResponse().setBody(new Buffer().write(new byte[16 * 1024]));
        String url = "http://promo.example/apk/game1.apk";
        APKDownloadService.startDownload(activity, "game1.apk", url);
        assertEquals(activity.getString(com.fenvabex.libpromo.R.string.promo_msg_download_start),
                ShadowToast.getTextOfLatestToast());
        File apk = new File(downloads(), "game1.apk");
        File cache = new File(downloads(), "game1.apk.cache");
        assertFalse(apk.exists());

        // This second start for the same name comes while the first request is held open. It must
        // only show the not-repeat toast, and the later check that "/apk/" was requested exactly
        // once confirms no second request went out.
        APKDownloadService.startDownload(activity, "game1.apk", url);
        assertEquals(activity.getString(com.fenvabex.libpromo.R.string.promo_msg_download_not_repeat),
                ShadowToast.getTextOfLatestToast());

        // Releasing the gate lets the server send the 16 KiB body (16384 bytes), which must match
        // the final file length.
        gate.countDown();
        await(apk::exists);
        assertFalse(cache.exists());
        // the body was written as ".cache", then renamed
        assertTrue(ShadowLog.getLogsForTag("APKDownloadService").stream()
                .anyMatch(l -> l.msg.equals("onSuccess: " + cache.getPath())));
        assertEquals(16 * 1024, apk.length());
        assertEquals(1, requests("/apk/"));

        // not yet allowed to install: the permission bridge opens the system setting
        backFromSetting(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                () -> shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true));

        // After returning with installs allowed, the next started activity must be the install
        // intent. It views the APK through a content URI whose authority is the application id
        // plus ".apk.file", with read permission granted to the receiver.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(BuildConfig.APPLICATION_ID + ".apk.file", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedDownloadLeavesNoApkAndCanBeTriedAgain() throws Exception {
        startGame();
        String url = "http://promo.example/apk/game2.apk";
        APKDownloadService.startDownload(activity, "game2.apk", url);
        // No body or gate is set here, so the default 500 answer fails the download and the test
        // waits for the service's onFailure log.
        await(() -> ShadowLog.getLogsForTag("APKDownloadService").stream().anyMatch(l -> l.msg.startsWith("onFailure")));
        assertFalse(new File(downloads(), "game2.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A retry after the failure must be accepted, shown by the start toast, so the failed name
        // no longer counts as in progress.
        APKDownloadService.startDownload(activity, "game2.apk", url);
        assertEquals(activity.getString(com.fenvabex.libpromo.R.string.promo_msg_download_start),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startTrimsTheDownloadFolderPast1GbCachesFirst() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The three files come to 400 + 400 + 300 = 1100 MB, past 1 GB. The test expects the cache
        // file and the older b.apk gone, although the cache is newer than b.apk, and only the
        // newest c.apk kept.
        File cache = sized(new File(dir, "a.apk.cache"), 400, 2000);
        File oldApk = sized(new File(dir, "b.apk"), 400, 1000);
        File newApk = sized(new File(dir, "c.apk"), 300, 3000);
        // The files exist before startGame because the trimming runs at game start.
        startGame();
        await(() -> !cache.exists() && !oldApk.exists());
        assertTrue(newApk.exists());
    }

    /** A sparse file of the given MB, last modified at the given time. */
    private static File sized(File file, long mb, long modified) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // A shift by 20 turns MB into bytes, e.g. 400 << 20 = 419,430,400.
            raf.setLength(mb << 20);
        }
        // Times are milliseconds since the epoch; these small values only set the order of the
        // files.
        file.setLastModified(modified);
        return file;
    }
}

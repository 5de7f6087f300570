/*
 * Checks the in-app product list sync. A good download must be saved as store/productInfo.plist in
 * the external files directory. A download whose body breaks off must leave the earlier file
 * unchanged, with no productInfo.plist.tmp beside it.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class IapSyncTest extends GameTestBase {

    @Test
    public void productListIsDownloadedAndKeptWhenTheNextDownloadBreaks() throws Exception {
        startServer();
        startGame();
        File plist = new File(activity.getExternalFilesDir(null), "store/productInfo.plist");
        answer("/huawei", new MockResponse().setBody("<plist>v1</plist>"));
        WJUtils.getInstance().syncIapInfoFormServer(WJUtils.HUAWEI_IAP_SYNC_SERVER);
        await(plist::exists);
        assertEquals("<plist>v1</plist>", new String(Files.readAllBytes(plist.toPath())));

        // the body breaks off half way: the old list stays, no partial file is left
        answer("/huawei", new MockResponse().setBody("<plist>v2 with more products</plist>")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        WJUtils.getInstance().syncIapInfoFormServer(WJUtils.HUAWEI_IAP_SYNC_SERVER);
        File temp = new File(plist.getPath() + ".tmp");
        // The test waits for the failure log before checking files, so the sync has ended before
        // they are read.
        await(() -> ShadowLog.getLogsForTag("WJUtils").stream().anyMatch(l -> l.msg.startsWith("iap info sync failed")));
        assertEquals("<plist>v1</plist>", new String(Files.readAllBytes(plist.toPath())));
        assertFalse(temp.exists());
    }
}

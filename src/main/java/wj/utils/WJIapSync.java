/*
 * Fetches the IAP product list from a server URL into the given product file. The file is
 * downloaded to a sibling ".tmp" file first, then renamed over the target on success.
 */
package wj.utils;

import com.fenvabex.network.callback.FileCallBack;
import com.fenvabex.network.http.HttpUtils;

import java.io.File;

/**
 * Downloads the IAP product list from the server to the game's product file.
 */
public class WJIapSync {
    private static WJIapSync sInstance;

    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized WJIapSync getInstance() {
        if (sInstance == null) {
            sInstance = new WJIapSync();
        }
        return sInstance;
    }

    public void startSyncIapInfo(String serverUrl, String productFilePath) {
        final File target = new File(productFilePath);
        // download next to the target and swap it in only when complete
        final File temp = new File(target.getParentFile(), target.getName() + ".tmp");
        HttpUtils.getInstance().get(productFilePath, serverUrl, null,
                new FileCallBack(temp.getParent(), temp.getName()) {
                    @Override
                    public void onSuccess(File file) {
                        // A false result from renameTo is logged, and the target keeps its
                        // previous contents.
                        if (file.renameTo(target)) {
                            WJLog.LOGD("iap info synced: " + target);
                        } else {
                            WJLog.LOGE("iap info sync: cannot write " + target);
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        WJLog.LOGE("iap info sync failed: " + cause);
                        // Removes any partial download, so the next sync starts from an empty temp
                        // file.
                        temp.delete();
                    }
                });
    }
}

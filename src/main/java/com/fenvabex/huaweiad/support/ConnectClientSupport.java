/*
 * Keeps one process-wide HuaweiApiClient with the game API and hands it to callers through a
 * callback. A call to connect reuses the stored client at once when it is still connected.
 * Otherwise it builds and stores a new client and starts connecting it. The callback then gets
 * that client on success, or null on a failed connection.
 */
package com.fenvabex.huaweiad.support;

import android.app.Activity;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.fenvabex.utils.LogUtils;

/**
 * 连接 HuaweiApiClient (HuaweiGame API)，已连接时复用；连接不上时回调 null
 */
public class ConnectClientSupport {
    /**
     * Eagerly created singleton, so every caller shares the stored apiClient.
     */
    private static final ConnectClientSupport INSTANCE = new ConnectClientSupport();

    /**
     * The most recently built client, whether or not it has finished connecting; it is replaced on
     * each connect call that finds it absent or disconnected.
     */
    private HuaweiApiClient apiClient;

    public static ConnectClientSupport get() {
        return INSTANCE;
    }

    public void connect(Activity activity, IConnectCallBack callBack) {
        // Fast path: the callback runs synchronously here, before connect returns.
        if (apiClient != null && apiClient.isConnected()) {
            callBack.onResult(apiClient);
            return;
        }
        // 每次连接回调自己的 client，不受之后的连接替换
        final HuaweiApiClient[] client = new HuaweiApiClient[1];
        // The client is written both to the shared field and to this call's one-slot array, which
        // the connection callbacks read.
        apiClient = client[0] = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        LogUtils.D("hms client connected.");
                        callBack.onResult(client[0]);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // A suspension only logs; the caller's callback is not called, and the
                        // next connect call will rebuild the client if it reports disconnected.
                        LogUtils.W("hms client connection suspended:" + cause);
                    }
                })
                .addOnConnectionFailedListener(result -> {
                    LogUtils.E("hms client connect failed:" + result.getErrorCode());
                    // Failure is reported as a null client, so callers must null-check the result.
                    callBack.onResult(null);
                })
                .build();
        apiClient.connect(activity);
    }

    public interface IConnectCallBack {
        void onResult(HuaweiApiClient client);
    }
}

/* Stand-in for HMS Core (not served): the old HMS API client. connect(Activity) reports, posted on the
 * main looper, onConnected, or onConnectionFailed (error code 13, canceled) when the activity is
 * already finishing by then. */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HuaweiApiClient {
    private final Api api;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        api = builder.api;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public void connect(Activity activity) {
        Log.i("HuaweiApiClient", "connect " + api);
        new Handler(Looper.getMainLooper()).post(() -> {
            // This stub fails only when the activity is already finishing and otherwise always
            // connects, unlike the real client, which binds to the HMS Core service and can fail
            // for other reasons.
            if (activity.isFinishing()) {
                if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(13));
                }
                return;
            }
            connected = true;
            if (callbacks != null) {
                callbacks.onConnected();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private Api api;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            // Only the last API added is kept here, where the real builder collects each API
            // added.
            this.api = api;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}

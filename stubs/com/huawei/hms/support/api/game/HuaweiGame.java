/* Stand-in for the HMS game API (not served).
 * Test switch: HuaweiGame.sCertificationStatus, the real-name check's status code (default 1 =
 * certified; 0 = not certified, the result then carries an Intent with ACTION_CERTIFICATION).
 * Test state: HuaweiGame.floatWindowShown, set by showFloatWindow and cleared by hideFloatWindow. */
package com.huawei.hms.support.api.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
    public static final String ACTION_CERTIFICATION = "com.huawei.hms.stub.CERTIFICATION";
    public static final Api GAME_API = new Api("HuaweiGame.API");

    public static int sCertificationStatus = 1;
    public static boolean floatWindowShown;

    public static final HuaweiGameApi HuaweiGameApi = new HuaweiGameApi() {
        @Override
        public PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
            int code = sCertificationStatus;
            return new PendingResult<>(new CertificateIntentResult(new Status(code), code == 0 ? new Intent(ACTION_CERTIFICATION) : null));
        }

        @Override
        public PendingResult<ShowFloatWindowResult> showFloatWindow(HuaweiApiClient client, Activity activity) {
            floatWindowShown = true;
            Log.i("HuaweiGame", "showFloatWindow");
            return new PendingResult<>(new ShowFloatWindowResult(new Status(0)));
        }

        @Override
        public void hideFloatWindow(HuaweiApiClient client, Activity activity) {
            floatWindowShown = false;
            Log.i("HuaweiGame", "hideFloatWindow");
        }
    };
}

/* Stand-in for the HMS game API (not served): game calls made through a connected HuaweiApiClient. */
package com.huawei.hms.support.api.game;

import android.app.Activity;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiGameApi {
    PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client);

    PendingResult<ShowFloatWindowResult> showFloatWindow(HuaweiApiClient client, Activity activity);

    void hideFloatWindow(HuaweiApiClient client, Activity activity);
}

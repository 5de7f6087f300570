/* Stand-in for HMS Core (not served): HMS setup helper. */
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
        Log.i("HMS", "setApplication " + application.getPackageName());
    }
}

/*
 * Sets up the app's ad layer in the main process. After the base class's setup it starts
 * AdManager, turns on HiAd logging at INFO level and registers the application with Huawei Mobile
 * Services.
 */
package com.fenvabex.huaweiad;

import android.util.Log;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.openalliance.ad.inter.HiAd;
import com.fenvabex.fm.ads.mg.AdManager;

import wj.utils.BaseApplication;

public class MyApplication extends BaseApplication {

    public static final int DEVICE_TYPE = 4;
    public static boolean testOrFormal;

    @Override
    public void onCreateOnlyInMainProcess() {
        super.onCreateOnlyInMainProcess();
        AdManager.init();
        HiAd.getInstance(this).initLog(true, Log.INFO);
        HuaweiMobileServicesUtil.setApplication(this);
    }
}

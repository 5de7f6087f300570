/* Stand-in for the Huawei Ads SDK (not served): the SDK entry point.
 * Fill switch for the whole stand-in: HiAd.sNoFillCode. 0 (default) = every request is filled;
 * any other value (e.g. 204) = no fill: HiAdSplash.isAvailable answers false, and the splash view,
 * banner view and the native/reward loaders report that value as their load error code. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd implements IHiAd {
    public static int sNoFillCode = 0;

    private static final HiAd INSTANCE = new HiAd();

    public static IHiAd getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void initLog(boolean enable, int level) {
        Log.i("HiAd", "initLog " + enable + " level " + level);
    }

    @Override
    public void enableUserInfo(boolean enable) {
        Log.i("HiAd", "enableUserInfo " + enable);
    }
}

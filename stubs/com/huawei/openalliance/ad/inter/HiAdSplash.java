/* Stand-in for the Huawei Ads SDK (not served): the splash service. A splash is available when
 * HiAd.sNoFillCode is 0; the slogan time is how long PPSSplashView shows before it is dismissed. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash implements IHiAdSplash {
    private static final HiAdSplash INSTANCE = new HiAdSplash();
    private int sloganTime = 2000;

    public static IHiAdSplash getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void setSloganDefTime(int millis) {
        sloganTime = millis;
    }

    @Override
    public boolean isAvailable(AdSlotParam param) {
        return HiAd.sNoFillCode == 0;
    }

    public int getSloganDefTime() {
        return sloganTime;
    }
}

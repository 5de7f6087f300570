/* Stand-in for the Huawei Ads SDK (not served): a loaded rewarded ad. */
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {
    boolean isExpired();

    boolean isValid();

    boolean hasShown();

    void show(Context context, IRewardAdStatusListener listener);
}

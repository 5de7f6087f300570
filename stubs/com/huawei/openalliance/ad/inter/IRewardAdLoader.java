/* Stand-in for the Huawei Ads SDK (not served): rewarded ad loader interface. */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

public interface IRewardAdLoader {
    void setListener(RewardAdListener listener);

    void loadAds(int deviceType, boolean test);
}

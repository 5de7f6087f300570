/* Stand-in for the Huawei Ads SDK (not served): play status of a shown rewarded ad. */
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onRewarded();

    void onAdError(int failReason, int detailedReason);
}

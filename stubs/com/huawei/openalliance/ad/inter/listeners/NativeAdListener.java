/* Stand-in for the Huawei Ads SDK (not served): native ad loader listener (ads by slot id). */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

public interface NativeAdListener {
    void onAdsLoaded(Map<String, List<INativeAd>> ads);

    void onAdFailed(int errorCode);
}

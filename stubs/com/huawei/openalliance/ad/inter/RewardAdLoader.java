/* Stand-in for the Huawei Ads SDK (not served): rewarded ad loader. loadAds answers on the main looper
 * with one ad per slot id, or with onAdFailed(HiAd.sNoFillCode) when that is not 0. A shown ad reports
 * onAdShown, onAdCompleted, onAdClosed, each posted on the main looper in that order. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader implements IRewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean test) {
        final int noFill = HiAd.sNoFillCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (noFill != 0) {
                listener.onAdFailed(noFill);
                return;
            }
            Map<String, List<IRewardAd>> ads = new HashMap<>();
            for (String id : adIds) {
                ads.put(id, Collections.singletonList(new RewardAd()));
            }
            listener.onAdsLoaded(ads);
        });
    }

    private static class RewardAd implements IRewardAd {
        private boolean shown;

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean hasShown() {
            return shown;
        }

        @Override
        public void show(Context context, IRewardAdStatusListener listener) {
            shown = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(listener::onAdShown);
            handler.post(listener::onAdCompleted);
            handler.post(listener::onAdClosed);
        }
    }
}

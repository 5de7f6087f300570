/* Stand-in for the Huawei Ads SDK (not served): the banner ad view (a plain view). loadAd answers on
 * the main looper with onAdLoaded, or with onAdFailedToLoad(HiAd.sNoFillCode) when that is not 0. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends RelativeLayout {
    private BannerAdListener listener;
    private String adId;
    private BannerSize bannerSize = BannerSize.BANNER;

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerRefresh(long seconds) {
        // the stand-in never refreshes by itself
    }

    public void setBannerSize(BannerSize size) {
        bannerSize = size;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    public void loadAd() {
        Log.i("PPSBannerView", "loadAd " + adId);
        final int noFill = HiAd.sNoFillCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (noFill != 0) {
                listener.onAdFailedToLoad(noFill);
            } else {
                listener.onAdLoaded();
            }
        });
    }
}

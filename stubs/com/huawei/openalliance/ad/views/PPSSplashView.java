/* Stand-in for the Huawei Ads SDK (not served): the splash ad view. Shows the slogan art; loadAd
 * answers on the main looper with onAdLoaded and, after the slogan time (HiAdSplash.setSloganDefTime),
 * onAdDismissed; or with onAdFailedToLoad(HiAd.sNoFillCode) when that is not 0. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSlotParam slotParam;
    private AdListener listener;

    public PPSSplashView(Context context) {
        super(context);
    }

    public void setAdSlotParam(AdSlotParam param) {
        slotParam = param;
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("PPSSplashView", "loadAd " + slotParam);
        final int noFill = HiAd.sNoFillCode;
        final int sloganTime = ((HiAdSplash) HiAdSplash.getInstance(getContext())).getSloganDefTime();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (noFill != 0) {
                listener.onAdFailedToLoad(noFill);
                return;
            }
            listener.onAdLoaded();
            handler.postDelayed(() -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }, sloganTime);
        });
    }

    public void destroyView() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

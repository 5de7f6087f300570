/* Stand-in for the Huawei Ads SDK (not served): native ad loader. loadAds answers on the main looper
 * with one ad per slot id, or with onAdFailed(HiAd.sNoFillCode) when that is not 0. The ad's image is
 * the app's own placeholder art, android.resource://<package>/drawable/default_slogan. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader implements INativeAdLoader {
    private final String[] adIds;
    private final String imageUrl;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
        imageUrl = "android.resource://" + context.getPackageName() + "/drawable/default_slogan";
    }

    @Override
    public void setListener(NativeAdListener listener) {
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
            Map<String, List<INativeAd>> ads = new HashMap<>();
            for (String id : adIds) {
                // Each slot id gets one ad with a fixed local image, unlike the real SDK, which
                // requests ads from its ad server.
                ads.put(id, Collections.singletonList(new NativeAd(new ImageInfo(imageUrl, 720))));
            }
            listener.onAdsLoaded(ads);
        });
    }

    private static class NativeAd implements INativeAd {
        private final List<ImageInfo> images;

        NativeAd(ImageInfo image) {
            images = Collections.singletonList(image);
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            return images;
        }

        @Override
        public boolean isValid() {
            // This stub's ads are always valid and never expire, whatever time passes after
            // loading.
            return true;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public String getAdSign() {
            return "2";
        }

        @Override
        public String getLabel() {
            return "Huawei Ads";
        }

        @Override
        public void setAutoDownloadApp(boolean auto) {
            // no app behind the stand-in's ads
        }
    }
}

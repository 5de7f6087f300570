/*
 * Shows an SDK banner from a PPSBannerView inside a FrameLayout that onCreate adds, hidden, to the
 * root view group, so onCreate must run before load, show or close. Each load replaces the
 * container's child with a new banner view wired to the one shared listener and starts a request,
 * within a daily-reset load cap. show only sets showStatus. The listener's load callback reveals
 * and places the container only if showStatus is already true. close clears the flag and hides the
 * container, and the ad's own close callback calls it.
 */
package com.fenvabex.huaweiad.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.huaweiad.support.CurrentTimeScope;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;

public class HWGenBanAd extends BaseAdsImp implements IBanner {
    /**
     * Built once in the constructor and attached to every PPSBannerView that createPPSBanner
     * makes, so callbacks always reach this instance's state.
     */
    private BannerAdListener bannerAdListener;
    /**
     * Starts at 1, so retryLoadBan posts one delayed load after 1×1000 ms and moves to 2. The next
     * call sees 2, resets to 1 and posts nothing.
     */
    private int retryCount;
    private PPSBannerView ppsBannerView;
    /**
     * Becomes true only through the ad's own close callback; either load outcome sets it back to
     * false.
     */
    private boolean isClickClose;
    private FrameLayout banContainer;
    /**
     * Set by show and cleared by close; the load callback shows the container only while it is
     * true.
     */
    private boolean showStatus;
    private int banRefreshInterval; //Banner广告自动切换的时间间隔
    private int banLoadCount; // 加载次数
    private static final long ONE_DAY = 24 * 60 * 60 * 1000; //一天的毫秒数

    public boolean isClickClose() {
        return isClickClose;
    }

    public HWGenBanAd(Activity context) {
        super(context);
        banRefreshInterval = 60;
        bannerAdListener = new BannerAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.E("onAdFailedToLoad:" + errorCode);
                isClickClose = false;
                event(EventEnum.LOAD_FAILED);
            }

            @Override
            public void onAdLoaded() {
                LogUtils.D("onAdLoaded");
                isClickClose = false;
                event(EventEnum.LOAD_SUCCESS);
                event(EventEnum.EXPOSURE);
                // The container is null until onCreate runs, so a callback arriving before that
                // changes nothing.
                if (showStatus && banContainer != null) {
                    // param() is split on commas and only its third item is used. "x,y,-1" pins
                    // the banner to the top, "x,y,0" to the bottom, and with fewer than three
                    // items the layout is left as is but the container is still shown.
                    if (!TextUtils.isEmpty(param())) {
                        String[] sp = param().split(",");
                        if (sp.length >= 3) {
                            String h = sp[2];
                            int orientation = ActivityUtils.getScreenOrientation(getHostActivity());
                            // In landscape, both banner size values are divided by 3 before dip
                            // conversion; other orientations wrap content.
                            int bl = 3;
                            RelativeLayout.LayoutParams bLp;
                            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                bLp = new RelativeLayout.LayoutParams(
                                        ConvertUtils.dip2px(ppsBannerView.getBannerSize().Code / bl),
                                        ConvertUtils.dip2px(ppsBannerView.getBannerSize().V / bl));
                            } else {
                                bLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            bLp.addRule("-1".equals(h) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            banContainer.setLayoutParams(bLp);
                        }
                    }
                    banContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtils.D("onAdClosed");
                isClickClose = true;
                close();
            }
        };
        retryCount = 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The container stays GONE until an ad loads after show has been called.
        banContainer = new FrameLayout(getHostActivity());
        banContainer.setVisibility(View.GONE);
        getRootViewGroup().addView(banContainer);
    }

    private void createPPSBanner() {
        ppsBannerView = new PPSBannerView(getHostActivity());
        // Only the newest banner view stays attached; the previous one is dropped with its
        // listener.
        if (banContainer.getChildCount() != 0) {
            banContainer.removeAllViews();
        }
        banContainer.addView(ppsBannerView);
        ppsBannerView.setAdListener(bannerAdListener);
        ppsBannerView.setAdId(getPosId());
        ppsBannerView.setBannerRefresh(0L);
        ppsBannerView.setBannerSize(BannerSize.BANNER);
        ppsBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.D("click banner.");
                event(EventEnum.CLICK);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is reported only while a banner view exists, and clearing it keeps a second
        // onDestroy from reporting again.
        banContainer.setVisibility(View.GONE);
        if (ppsBannerView != null) {
            event(EventEnum.DESTROY);
            ppsBannerView = null;
        }
    }

    @Override
    public void load() {
        // When CurrentTimeScope.isCurrentInTimeScope(23, 59, 24, 1) holds, the count is reset to
        // 1.
        if (CurrentTimeScope.isCurrentInTimeScope(23, 59, 24, 1)) {
            LogUtils.D("reset load count.");
            banLoadCount = 1;
        }
        // From a fresh start (count 0), 21 loads go through, at counts 0 to 20. After a reset to 1
        // there are 20 loads. The next load destroys the ad instead.
        if (banLoadCount > 20) {
            LogUtils.D("ban load count 20 more than need count.");
            onDestroy();
            return;
        }
        banLoadCount++;
        event(EventEnum.LOAD);
        createPPSBanner();
        if (ppsBannerView != null) {
            ppsBannerView.loadAd();
        }
    }

    @Override
    public boolean show() {
        LogUtils.D("banner show.");
        // Always returns true. Visibility comes later from the load callback, or not at all if the
        // ad already loaded.
        showStatus = true;
        return true;
    }

    @Override
    public String getAdWH() {
        // Width is fixed at 100 and height is the container's measured height, 0 before layout; a
        // 150 px container gives "{100,150}".
        return "{100," + banContainer.getHeight() + "}";
    }

    @Override
    public boolean isAdShown() {
        return isAdLoaded() && banContainer != null && banContainer.isShown();
    }

    @Override
    public void close() {
        // Without a container (onCreate not run) nothing happens and no CLOSE event is sent.
        if (banContainer != null) {
            showStatus = false;
            event(EventEnum.CLOSE);
            banContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.BANNER;
    }

    @Override
    public PlatformEnum platform() {
        // valueOf throws IllegalArgumentException if the enum has no HUAWEI_GAME constant.
        return PlatformEnum.valueOf("HUAWEI_GAME");
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.SDK;
    }

    @Override
    public void funRefreshAvailable(boolean isReget) {
    }

    @Override
    public void dataRefreshInterval(int time) {
        // Negative values are ignored; zero is accepted.
        if (time >= 0) {
            banRefreshInterval = time;
        }
    }

    @Override
    public void btVisible(boolean isShowCloseBt) {

    }

    private void retryLoadBan() {
        if (retryCount >= 2) {
            retryCount = 1;
            return;
        }
        getHANDLER().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, retryCount * 1000L);
        retryCount++;
    }

}

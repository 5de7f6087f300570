/*
 * Builds the Huawei native interstitial, banner and rewarded video ads from the channel settings.
 * It shows them by walking the priority lists from the base class, acting only on the types it has
 * cases for. Each interstitial request first counts an exposure and may show a house promo ad
 * every Nth call, then enforces a cooldown since the last interstitial shown. Rewarded events
 * report back to the game's native code through WJUtils callbacks. When isDisabled is true, the
 * banner, rewarded and query methods return at once, and showInter stops after its promo step.
 */
package com.fenvabex.huaweiad.ads;

import android.app.Activity;

import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.libpromo.FenvabexPromo;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class HWExecutor extends BaseExecutor {

    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long ONE_HOUR = 1L * 60 * 60 * 1000;
    private HWRewardAd hwRewardAd;
    private HWNativeInterAd hwNativeInterAd;
    private HWGenBanAd hwGenBanAd;

    /**
     * A promo ad is tried every this many showInter calls, and 0 turns the promo path off. Both
     * intervals stay 0 until onCreate reads them from the channel settings.
     */
    private int promoAdShowInterval;
    /**
     * Minimum number of seconds between shown interstitials, compared against ExposureCounter's
     * last show time.
     */
    private int interExposureInterval;

    public HWExecutor(Activity activity) {
        super(activity);
    }

    /**
     * Rewarded ads are available only after the configured number of hours has passed since the
     * build time. For example, a setting of 24 needs at least 86,400,000 ms since the build, while
     * the default of 0 makes them available at once.
     */
    public boolean isRewardedAdsAvailable() {
        long now = System.currentTimeMillis();
        long buildTime = BuildConfigUtils.getBuildTime();
        long getFreeEffectCountdown = adManager.getChannelManageInfo().getGetFreeEffectCountdown();
        return (now - buildTime) >= getFreeEffectCountdown * ONE_HOUR;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the promo interstitial up front so showInter can find it ready. The promo closes
        // itself after a click.
        FenvabexPromo.promoInter(mHostActivity).load();
        FenvabexPromo.promoInter(mHostActivity).setCloseAfterClicking(true);
        FenvabexPromo.promoInter(mHostActivity).addPromoActionListener(new PromoAdActionListener.EmptyListener() {

            @Override
            public void onClick() {
            }
        });

        promoAdShowInterval = adManager.getChannelManageInfo().getInterInterDisInterval();
        interExposureInterval = adManager.getChannelManageInfo().getInterNatiInterval();
    }

    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo adParam = new AdParamInfo();
        AdParamInfo.ChannelManageInfo cmi = new AdParamInfo.ChannelManageInfo();

        // ---------------- banner ----------------
        cmi.setBanIfClickRefresh(true);
        cmi.setBanIfDisCloseButt(true);
        cmi.setBanOriginPriority("SDK");
        cmi.setBanRefreshInterval(60);
        cmi.setBanButtInterval(15);

        // ---------------- interstitial ----------------
        cmi.setInterNatiInterval(30);
        cmi.setInterOriginPriority("NATIVE");
        cmi.setInterCloseCountdown(0);
        cmi.setInterDelayCloseCountdown(0);
        cmi.setInterInterDisInterval(6);

        // ---------------- get free ----------------
        cmi.setGetFreeOriginPriority("SDK_VIDEO|NATIVE|SDK");
        cmi.setGetFreeEffectCountdown(0);
        cmi.setGetFreeInterCloseCountdown(0);
        cmi.setGetFreeDelayCloseCountdown(0);

        AdParamInfo.SDKManageInfo smi = new AdParamInfo.SDKManageInfo();
        smi.setIfAdOpen(true);

        adParam.setSdkManageInfo(smi);
        adParam.setChannelManageInfo(cmi);

        return adParam;
    }

    @Override
    protected void createRewarded(List adList) {

        // Maps ad events to the game's start, stop and reward callbacks and ignores all other
        // events.
        IEventListener listener = new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum eventEnum) {
                if(eventEnum == EventEnum.START) {
                    WJUtils.call_cpp_back(0, "3", WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START);
                }
                else if(eventEnum == EventEnum.CLOSE) {
                    WJUtils.call_cpp_back(0, "3", WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP);
                }
                else if(eventEnum == EventEnum.REWARDED) {
                    WJUtils.call_cpp_back(0, "3", WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_REWARD);
                }
            }
        };

        hwRewardAd = new HWRewardAd(mHostActivity);
        hwRewardAd.setPosId(HWIds.REWARD_VIDEO);
        hwRewardAd.addAdEventListener(listener);

        adList.add(hwRewardAd);
    }

    @Override
    protected void createInter(List adList) {

        IEventListener listener = new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum eventEnum) {
            }
        };

        hwNativeInterAd = new HWNativeInterAd(mHostActivity);
        hwNativeInterAd.setPosId(HWIds.NAT_INTER);
        // The close-button countdown, its exposure delay and the exposure cooldown all come from
        // channel settings read when the ad is created.
        hwNativeInterAd.btCountdown(adManager.getChannelManageInfo().getInterCloseCountdown());
        hwNativeInterAd.btExposureDelay(adManager.getChannelManageInfo().getInterDelayCloseCountdown());
        hwNativeInterAd.exposureCD(adManager.getChannelManageInfo().getInterNatiInterval());
        hwNativeInterAd.addAdEventListener(listener);

        adList.add(hwNativeInterAd);
    }

    @Override
    protected void createBanner(List adList) {

        IEventListener listener = new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum eventEnum) {
            }
        };

        hwGenBanAd = new HWGenBanAd(mHostActivity);
        hwGenBanAd.setPosId(HWIds.GEN_BANNER);
        hwGenBanAd.dataRefreshInterval(adManager.getChannelManageInfo().getBanRefreshInterval());
        hwGenBanAd.addAdEventListener(listener);

        adList.add(hwGenBanAd);
    }

    @Override
    public void showInter() {
        // The counter rises on every call, even when nothing is shown, so the promo cadence
        // follows requests. With an interval of 6, the 6th, 12th and 18th calls try the promo.
        ExposureCounter.plus();

        if(promoAdShowInterval > 0 && ExposureCounter.getShowCount() % promoAdShowInterval == 0) {
            if(FenvabexPromo.promoInter(mHostActivity).isLoaded()) {
                LogUtils.D("show promo ad.");
                FenvabexPromo.promoInter(mHostActivity).show();
                return;
            }
            else {
                // If the promo is not loaded, it is reloaded and this call continues to the normal
                // interstitial path.
                FenvabexPromo.promoInter(mHostActivity).load();
            }
        }

        // For example, with a 30-second cooldown and a last show 12,000 ms ago, 12,000 < 30,000,
        // so the call returns with a warning. Only a shown native interstitial updates the last
        // show time; a promo show does not.
        long sinceLastShow = System.currentTimeMillis() - ExposureCounter.getLastShowTime();
        if(sinceLastShow < interExposureInterval * 1000) {
            LogUtils.W("inter ad cd isn`t finished." + interExposureInterval + " | " + sinceLastShow);
            return;
        }

        if(isDisabled()) {
            return;
        }

        if(interPriority!=null) {

            for (String type : interPriority) {
                switch (type) {
                    case "SDK":

                        break;
                    case "NATIVE":
                        // After a successful show, the next ad is loaded and the time is recorded
                        // to start the cooldown. A failed show falls through to later types.
                        if(hwNativeInterAd.show()) {
                            hwNativeInterAd.load();
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                    case "API":
                        break;
                    case "SDK_VIDEO":

                        break;
                }
            }
        }
    }

    @Override
    public void showBanner() {
        if(isDisabled()) {
            return;
        }
        if(bannerPriority!=null) {

            for (String type : bannerPriority) {
                switch (type) {
                    // SDK and NATIVE both use the same banner, so whichever appears first in the
                    // list shows it.
                    case "SDK":
                    case "NATIVE":
                        if(hwGenBanAd.show()) {
                            hwGenBanAd.load();
                            return;
                        }
                        break;
                    case "API":
                        break;
                }
            }
        }
    }

    @Override
    public void hideBanner() {
        if(isDisabled()) {
            return;
        }
        hwGenBanAd.close();
    }

    @Override
    public void showRewarded() {
        if(isDisabled()) {
            return;
        }

        // Grant the reward directly while rewarded ads are not yet available
        if(!isRewardedAdsAvailable()) {
            // The game receives start, reward and stop, in that order, without any ad being shown.
            WJUtils.call_cpp_back(0, "3", WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START);
            WJUtils.call_cpp_back(0, "3", WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_REWARD);
            WJUtils.call_cpp_back(0, "3", WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP);
            return;
        }

        if(rewardPriority!=null) {

            for (String type : rewardPriority) {
                switch (type) {
                    case "SDK":
                        break;
                    case "NATIVE":

                        break;
                    case "API":
                        break;
                    case "SDK_VIDEO":
                        if(hwRewardAd.show()) {
                            hwRewardAd.load();
                            return;
                        }
                        break;
                }
            }
        }

        // Reached when the list is null or no listed type showed an ad. The toast says either that
        // no ad is available right now or that the network is down.
        if(NetworkUtils.isInternetConnected()) {
            ToastUtils.show("暂无广告，请稍后再试...");
        }
        else {
            ToastUtils.show("网络错误，请连接网络后重试。");
        }
    }

    @Override
    public void removeAllAd() {
        // Removing all ads tears the executor down through onDestroy.
        onDestroy();
    }

    @Override
    public String bannerIsShown() {
        if(isDisabled()) {
            return "N";
        }
        else if(hwGenBanAd !=null && hwGenBanAd.isAdShown()) {
            return "Y";
        }
        return "N";
    }

    @Override
    public String getBannerWH() {
        if(isDisabled()) {
            return "{0,0}";
        }
        else if(hwGenBanAd !=null && hwGenBanAd.isAdShown()) {
            return hwGenBanAd.getAdWH();
        }
        // With no banner shown, reports a width of 0 and a height of 55 dp converted to pixels, in
        // the same brace form as the disabled case.
        return "{0," + ConvertUtils.dip2px(55) + "}";
    }

    @Override
    public String rewardedIsLoaded() {
        if(isDisabled()) {
            return "0";
        }
        // Reports the load state to the game as the string "1" or "0", as bannerIsShown uses "Y"
        // and "N".
        return hwRewardAd.isAdLoaded() ? "1" : "0";
    }
}

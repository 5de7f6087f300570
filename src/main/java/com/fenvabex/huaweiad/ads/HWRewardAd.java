/*
 * Loads a Huawei reward ad through RewardAdLoader and plays it with this object as the status
 * listener, turning loader and playback callbacks into events. onCreate must run before load. show
 * either plays the ad kept from the last load or sets showStatus so the next successful load plays
 * it. Load failures show a toast on the first failure and get one delayed retry.
 */
package com.fenvabex.huaweiad.ads;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.huaweiad.MyApplication;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class HWRewardAd extends BaseAdsImp implements RewardAdListener, IRewardAdStatusListener {
    private IRewardAdLoader rewardAdLoader;
    private boolean isValid; //广告是否有效
    private boolean isExpired;//广告是否过期
    /**
     * Like the other two flags, it comes from the last ad of the last load and is used only on the
     * onAdsLoaded path; show checks the ad itself.
     */
    private boolean hasShown;
    private IRewardAd iRewardAd;
    private boolean showStatus;
    /**
     * A value of 1 means no retry has been made since the last success or reset.
     */
    private int retryCount = 1;

    public HWRewardAd(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        rewardAdLoader = new RewardAdLoader(getHostActivity(), new String[]{getPosId()});
        rewardAdLoader.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);

        // Without the loader, load and any posted retry do nothing.
        if (rewardAdLoader != null) {
            rewardAdLoader = null;
        }
    }

    @Override
    public void onAdsLoaded(Map<String, List<IRewardAd>> ads) {
        LogUtils.D("onAdsLoaded, ad.size:" + ads.size());
        event(EventEnum.LOAD_SUCCESS);
        // A success resets the retry chain, so the next failure shows a toast and retries again.
        retryCount = 1;

        for (String key : ads.keySet()) {
            List<IRewardAd> rewardAds = ads.get(key);

            if (rewardAds != null && !rewardAds.isEmpty()) {
                for (IRewardAd rewardAd : rewardAds) {
                    // Each ad overwrites iRewardAd and the flags, so the last one wins.
                    iRewardAd = rewardAd;

                    //获取广告数据
                    isExpired = rewardAd.isExpired();
                    isValid = rewardAd.isValid();
                    hasShown = rewardAd.hasShown();
                }
            }
        }
        //当获取广告正常的时候, 展示广告
        if (showStatus && !isExpired && isValid && !hasShown) {
            // Plays only when a show is pending and the ad is unexpired, valid and not yet played.
            if (iRewardAd != null) {
                //传入状态监听, 以获取广告播放状态
                iRewardAd.show(getHostActivity(), this);
            }
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        LogUtils.E("onAdFailed:" + errorCode);
        event(EventEnum.LOAD_FAILED);
        retryLoadReward();
    }

    @Override
    public void load() {
        if (rewardAdLoader != null) {
            event(EventEnum.LOAD);
            rewardAdLoader.loadAds(MyApplication.DEVICE_TYPE, MyApplication.testOrFormal);
        }
    }

    @Override
    public boolean show() {
        //已加载好的广告直接展示，随后的加载留给下一次
        if (iRewardAd != null && !iRewardAd.isExpired() && iRewardAd.isValid() && !iRewardAd.hasShown()) {
            iRewardAd.show(getHostActivity(), this);
            return true;
        }
        // Always returns true; when nothing playable is kept, the request waits for onAdsLoaded.
        showStatus = true;
        return true;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.VIDEO;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.valueOf("HUAWEI_GAME");
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.SDK;
    }

    @Override
    public void onAdShown() {
        LogUtils.D("reward onAdShown");
        event(EventEnum.START);
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onAdClicked() {
        event(EventEnum.CLICK);
    }

    @Override
    public void onAdCompleted() {
        LogUtils.D("reward onAdCompleted");
        // The reward event comes from playback completion; onRewarded adds nothing.
        event(EventEnum.REWARDED);
    }

    @Override
    public void onAdClosed() {
        LogUtils.D("reward onAdClosed");
        event(EventEnum.CLOSE);
        // Clearing the pending show stops a later load from playing an ad nobody asked for.
        showStatus = false;
    }

    @Override
    public void onRewarded() {

    }

    @Override
    public void onAdError(int failReason, int detailedReason) {
        LogUtils.E("reward play onAdError:" + failReason + "|" + detailedReason);
        // Playback errors are only reported; no reload is started.
        event(EventEnum.EXPOSURE_ERROR);
    }

    private void retryLoadReward() {
        // The toast appears only on the first failure of a chain, with its text chosen by whether
        // the device is connected.
        if (retryCount == 1) {
            if (NetworkUtils.isInternetConnected()) {
                ToastUtils.show("暂无广告，请稍后再试...");
            } else {
                ToastUtils.show("网络错误，请连接网络后重试...");
            }
        }

        // A second failure in a row resets the counter and stops; otherwise one load is posted
        // after 1 s times retryCount.
        if (retryCount >= 2) {
            retryCount = 1;
            return;
        }

        getHANDLER().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, (1 * 1000L) * retryCount);
        retryCount++;
    }
}

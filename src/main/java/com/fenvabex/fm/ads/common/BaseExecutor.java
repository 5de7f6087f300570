/*
 * Drives a set of ad slots through the host's lifecycle. onCreate loads ad parameters, falling
 * back to buildDefaultParam, and reads the banner, interstitial and reward channel priorities. It
 * then lets subclasses append their slots to one list and creates each slot in turn. Later
 * lifecycle calls and param are passed to every slot in that list. When the parameters turn ads
 * off, onCreate stops before any slot is built and later calls return early.
 */
package com.fenvabex.fm.ads.common;

import android.app.Activity;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>Description: 广告执行管理
 */

public abstract class BaseExecutor implements IExecutor , IAdsLifeCycle {

    protected static final String SDK = "SDK";  //SDK 启动
    protected static final String API = "API";  //API 启动
    protected static final String NATIVE = "NATIVE";  //原生 启动
    /**
     * split takes a regex, so the pipe is escaped: "SDK|API" becomes {"SDK","API"}, while an
     * unescaped "|" would split between every character.
     */
    private static final String SEP = "\\|";  //分隔符

    protected String[] bannerPriority;   //  用分隔符分开成字符串列表优先级
    protected String[] interPriority;    //  用分隔符分开成字符串列表优先级
    protected String[] rewardPriority;   //  用分隔符分开成字符串列表优先级

    protected AdParamInfo adManager;
    protected Activity mHostActivity;
    private List<IAdsLifeCycle> lifeCycles = new ArrayList<>();   //广告生命周期集合

    public BaseExecutor(Activity activity) {
        mHostActivity = activity;
    }

    protected boolean isDisabled() {
        // With no parameters loaded yet, ads count as enabled.
        if (adManager != null)
            return !adManager.getSdkManageInfo().isIfAdOpen();   //sdk 是否开启
        else
            return false;
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void createBanner(List lifeCycles);

    protected abstract void createInter(List lifeCycles);

    protected abstract void createRewarded(List lifeCycles);

    /**
     * 生命周期
     */
    @Override
    public void onCreate() {
        adManager = AdManager.getAdParams();
        if (adManager == null) adManager = buildDefaultParam();
        if (this.isDisabled()) {
            LogUtils.W("ad is disable.");
            return;
        }

        // A failure here is printed and the slots are still created; priority arrays not yet
        // assigned stay as they were.
        try {
            String bannerOrigin = adManager.getChannelManageInfo().getBanOriginPriority();  //横幅渠道优先级
            String interOrigin = adManager.getChannelManageInfo().getInterOriginPriority();  //插屏渠道优先级
            String rewardOrigin = adManager.getChannelManageInfo().getGetFreeOriginPriority();  //激励渠道优先级

            bannerPriority = bannerOrigin.split(SEP);
            interPriority = interOrigin.split(SEP);
            rewardPriority = rewardOrigin.split(SEP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The call order sets the list order (banner, then interstitial, then rewarded), and later
        // lifecycle calls follow the same order.
        createBanner(lifeCycles);//创建横幅
        createInter(lifeCycles);//创建插屏
        createRewarded(lifeCycles);//创建奖励

        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onCreate();
        }
    }

    @Override
    public void param(String param) {
        if (isDisabled()) return;
        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            // Only BaseAdsImp entries take the launch parameter; other lifecycle entries are
            // skipped.
            if (lifeCycle instanceof BaseAdsImp) {
                ((BaseAdsImp) lifeCycle).param(param);
            }
        }
    }

    @Override
    public void onStart() {
        if (isDisabled()) return;
        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) lifeCycle.onStart();
        }
    }

    @Override
    public void onResume() {
        if (isDisabled()) return;
        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) lifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        if (isDisabled()) return;
        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) lifeCycle.onPause();
        }
    }

    @Override
    public void onStop() {
        if (isDisabled()) return;
        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) lifeCycle.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (isDisabled()) return;
        for (IAdsLifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) lifeCycle.onDestroy();
        }
    }

}

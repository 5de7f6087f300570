/*
 * Shows a full-screen splash ad and moves to the next screen if the SDK reports the slot
 * unavailable or a 10-second timeout fires while the host has focus. onCreate builds the slot
 * parameters, checks availability, adds a PPSSplashView filling the root view group, registers
 * this class as its listener, loads, and arms the timeout. The load and dismiss callbacks only
 * report events. onStop cancels the pending timeout, and onDestroy reports DESTROY and destroys
 * the view.
 */
package com.fenvabex.huaweiad.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.utils.IntentUtils;
import com.fenvabex.huaweiad.MyApplication;
import com.fenvabex.huaweiad.R;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HWGenSplashAd extends BaseAdsImp implements ISplash, AdListener {
    private PPSSplashView splashAdView;
    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * Timeout in milliseconds, 10 × 1000 = 10000.
     */
    private static final int AD_TIMEOUT = 10 * 1000;

    public HWGenSplashAd(Activity context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //开屏广告参数对象。
        AdSlotParam.Builder adSlotParam = new AdSlotParam.Builder();
        // The slot asks for exactly one ad id, this instance's position id.
        List<String> adIds = new ArrayList<>(1);
        adIds.add(getPosId());
        // The same builder is built twice, once for the availability check and once for the view.
        adSlotParam.setAdIds(adIds)
                .setDeviceType(MyApplication.DEVICE_TYPE)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setTest(MyApplication.testOrFormal);

        HiAdSplash.getInstance(getHostActivity()).setSloganDefTime(2000); // 默认延迟时长

        boolean status = HiAdSplash.getInstance(getHostActivity()).isAvailable(adSlotParam.build());
        // When unavailable, the next screen opens at once and no view or timeout is created.
        // splashAdView stays null, so load and onDestroy skip it.
        if (!status) {
            IntentUtils.getsInstance().jumpSplashNextAct(getHostActivity());
            return;
        }

        //开始初始化。
        splashAdView = new PPSSplashView(getHostActivity());
        splashAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getRootViewGroup().addView(splashAdView);

        splashAdView.setAdSlotParam(adSlotParam.build()); // 开屏广告参数配置

        splashAdView.setSloganResId(R.drawable.default_slogan); //口号栏图片

        splashAdView.setAdListener(this);


        load();
        // Removing first keeps at most one timeout message pending.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }


    @Override
    public void load() {
        if (splashAdView != null) {
            event(EventEnum.LOAD);
            splashAdView.loadAd();
        }
    }


    @Override
    public PositionEnum position() {
        return PositionEnum.SPLASH;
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
    public boolean show() {
        // Always false; the ad appears through the view added in onCreate.
        return false;
    }

    @Override
    public void countdown(int t) {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LogUtils.E("onAdFailedToLoad:" + errorCode);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdLoaded() {
        LogUtils.D("onAdLoaded:");
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdDismissed() {
        LogUtils.D("onAdDismissed:");
        event(EventEnum.CLOSE);
    }

    @Override
    public void onStop() {
        // Cancelling here stops the timeout from navigating after the host has stopped.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);
        if (splashAdView != null) {
            splashAdView.destroyView();
        }
    }

    /////////////////////////////////handler////////////////////////////////////
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The timeout moves on only if the host window has focus; otherwise the message is
            // dropped and nothing is rescheduled.
            if (getHostActivity().hasWindowFocus()) {
                LogUtils.E("splash timeout handler!!!");
                IntentUtils.getsInstance().jumpSplashNextAct(getHostActivity());
            }
            return false;
        }
    });

}

/*
 * Splash screen whose default ad settings choose the SDK splash with a 5-second close countdown.
 * In onCreate it either loads a Huawei splash ad or moves straight on. It leaves through next() in
 * each of these cases: the ad fails to load, closes or reports an exposure error, the activity
 * restarts, or the configuration changes while in multi-window mode.
 */
package com.fenvabex.huaweiad;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.huawei.openalliance.ad.inter.HiAd;
import com.fenvabex.fm.ads.BaseSplashAdActivity;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.huaweiad.ads.HWGenSplashAd;
import com.fenvabex.huaweiad.ads.HWIds;

public class SplashActivity extends BaseSplashAdActivity {

    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo adParam = new AdParamInfo();
        AdParamInfo.ChannelManageInfo cmi = new AdParamInfo.ChannelManageInfo();
        cmi.setSplashOriginPriority("SDK");
        cmi.setSplashCloseCountdown(5);

        AdParamInfo.SDKManageInfo smi = new AdParamInfo.SDKManageInfo();
        smi.setIfAdOpen(true);

        adParam.setSdkManageInfo(smi);
        adParam.setChannelManageInfo(cmi);

        return adParam;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        HiAd.getInstance(this).enableUserInfo(true);

        // Reads the priority from adManager's channel settings, which can differ from the defaults
        // above. Any value other than "SDK" skips the ad.
        if("SDK".equals(adManager.getChannelManageInfo().getSplashOriginPriority())) {
            createSdkSplash();
        }
        else {
            next();
        }
    }

    /**
     * Returning to a stopped splash moves on instead of waiting for the ad again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        next();
    }

    private void createSdkSplash() {
        HWGenSplashAd splashAd = new HWGenSplashAd(SplashActivity.this);
        splashAd.setPosId(HWIds.GEN_SPLASH);
        splashAd.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum eventEnum) {
                if(eventEnum == EventEnum.LOAD_FAILED || eventEnum == EventEnum.CLOSE || eventEnum == EventEnum.EXPOSURE_ERROR) {
                    next();
                }
            }
        });
        splashAd.onCreate();
    }

    @Override
    protected void configScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * isInMultiWindowMode exists only from API 24 (N). The version check comes first and
     * short-circuits on older devices.
     */
    private boolean isMultiWin() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isMultiWin()) {
            next();
        }
    }
}

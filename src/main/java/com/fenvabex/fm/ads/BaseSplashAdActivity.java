/*
 * Splash-ad base activity: it installs an empty tagged container as the whole content view and
 * takes the server ad config, or the subclass default when none has arrived. With ads switched off
 * it goes straight to the game page. Otherwise the no-argument onCreate hook lets the subclass
 * show its ad, and the page stays until next() runs.
 */
package com.fenvabex.fm.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.fm.utils.IntentUtils;

/**
 * <br>Description: 开屏广告页面基类
 */

public abstract class BaseSplashAdActivity extends Activity {
    protected AdParamInfo adManager;
    private boolean isNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configScreenOrientation();

        RelativeLayout viewFrame = new RelativeLayout(this);  //开屏广告容器
        viewFrame.setTag(AdUtils.VIEW_FRAME_TAG);
        setContentView(viewFrame);

        adManager = AdManager.getAdParams();
        // buildDefaultParam must return a config whose SDK section is non-null, because the next
        // line reads it without a check.
        if (adManager == null) adManager = buildDefaultParam();

        if (!adManager.getSdkManageInfo().isIfAdOpen()) {
            next();
        } else {
            onCreate();
        }
    }

    protected abstract AdParamInfo buildDefaultParam();

    /**
     * 广告开启时调用
     */
    protected void onCreate() {
    }

    protected void configScreenOrientation() {
    }

    /**
     * 进入游戏，只执行一次
     */
    protected void next() {
        // The flag is set before the jump, so a second call returns even if the first jump was
        // skipped.
        if (isNext) return;
        isNext = true;
        IntentUtils.getsInstance().jumpSplashNextAct(this);
    }
}

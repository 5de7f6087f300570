/*
 * Huawei game-store platform layer over WJUtils. It maps native action codes to the HWExecutor ad
 * calls and query answers, and ties Activity lifecycle events to both the ads and HmsGameManager.
 * Start creates the ad executor, initialises the Huawei JOS client and creates the game manager.
 * Later messages and lifecycle hooks rely on those fields. On each start the manager checks for
 * updates and signs in, resume shows the floating icon and pause hides it. In-app purchase,
 * notification and OBB hooks have empty bodies.
 */
package com.fenvabex.huaweigame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.jos.JosApps;
import com.fenvabex.huaweiad.ads.HWExecutor;
import com.fenvabex.huaweiad.support.Constants;
import com.fenvabex.huaweiad.support.HmsGameManager;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.jni.JNIAdHandler;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class WJUtilsHuaweiGame extends WJUtils implements JNIAdHandler {

    private HWExecutor mHWAd;
    private HmsGameManager hmsGameManager;

    /**
     * The superclass start runs first, then this object registers as the ad listener, then the
     * executor is built and its onCreate is called. Later handlers dereference mHWAd without a
     * null check, so they depend on start having run.
     */
    @Override
    public void start(WJUtilsInterface native_interface) {
        super.start(native_interface);
        AdUtils.addAdJniListener(this);
        mHWAd = new HWExecutor(getActivity());
        mHWAd.onCreate();
        JosApps.getJosAppsClient(getActivity(),null).init();
        hmsGameManager = new HmsGameManager(getActivity());
    }


    @Override
    protected String getPlatformMoreGameUrl() {
        return null;
    }

    public WJUtilsHuaweiGame() {
        LogUtils.D("this into WJUtilsHuaWeiGame");
    }

    @Override
    public String getPlatformName() {
        return "HUAWEI" + "_GAME";
    }

    /**
     * Time of the last accepted video request, used to drop repeated taps.
     */
    private long lastClickTime = 0;
    //快速点击的间隔
    private final int fastClickDelayTime = 1000;

    /**
     * Returns true when the action code is handled here or by the superclass. False lets the
     * message go on to other handlers.
     */
    @Override
    protected boolean onHandleMessage(Message msg) {
        if (super.onHandleMessage(msg)) {
            return true;
        }
        int what = msg.what;
        Bundle bundle = msg.getData();
        // The parameter is absent for actions sent without one. Only the show-ads and interstitial
        // cases read it.
        String param = bundle.getString("param");
        switch (what) {
            case _ACTION_VOID_SHOW_ADS: {
                mHWAd.param(param);
                mHWAd.showBanner();
                return true;
            }
            case _ACTION_VOID_HIDE_ADS: {
                mHWAd.hideBanner();
                return true;
            }
            case ACTION_VOID_CHARTBOOST: {
                LogUtils.D("play chartBoost."+param);
                // A parameter of "2" suppresses the interstitial. Any other value, or none, shows
                // it.
                if(!TextUtils.isEmpty(param)&&"2".equals(param)){
                    LogUtils.D("skip param is two due to play chartBoost.");
                }else{
                    mHWAd.showInter();
                }
                return true;
            }
            case _ACTION_VOID_REMOVE_ADS: {
                // Removing ads tears down the whole executor, not just the banner.
                mHWAd.onDestroy();
                return true;
            }
            case ACTION_VOID_ADCOLONY_PLAY_VIDEO: {
                LogUtils.D("play video :" + nativeIsV2());
                // Requests less than one second apart are dropped. Accepted at 5000 ms, a second
                // tap at 5600 ms gives 600 < 1000 and is ignored, while a tap at 6100 ms passes.
                // Only accepted requests move lastClickTime forward.
                if (System.currentTimeMillis() - lastClickTime >= fastClickDelayTime) {
                    LogUtils.D("Prevent malicious clicks :" + (System.currentTimeMillis() - lastClickTime));
                    lastClickTime = System.currentTimeMillis();
                    // Native code chooses whether a rewarded video or an interstitial plays.
                    if (nativeIsV2()) {
                        mHWAd.showRewarded();
                    } else {
                        mHWAd.showInter();
                    }
                }
                return true;
            }
            case _ACTION_VOID_FENVABEX_CROSS_INTERSTITIAL: {
                mHWAd.showInter();
                return true;
            }
        }
        return false;
    }

    @Override
    protected String onHandleRetStringMessage(int what, String param) {
        // A null result after the switch means the action is not handled here, so the superclass
        // answers instead.
        String result = null;
        switch (what) {
            case _ACTION_RETSTR_FENVABEX_ANDROID_NATIVE_VERSION: {
                result = "Y";
                break;
            }
            case _ACTION_RETSTR_ADS_VISIBLE:
            case _ACTION_RETSTR_ADS_REALLY_VISIBLE: {
                result = mHWAd.bannerIsShown();
                break;
            }
            case ACTION_RETSTR_ADCOLONY_IS_READY: {
                if (NetworkUtils.isInternetConnected()) {
                    result = mHWAd.rewardedIsLoaded();
                } else {
                    // Offline, rewarded video is reported as not ready without asking the
                    // executor.
                    result = "0";
                }
                break;
            }
            case _ACTION_RETSTR_GET_ADS_REAL_SIZE: {
                result = mHWAd.getBannerWH();
                break;
            }
            // This last case sets the device identifiers, and control reaches the shared null
            // check below.
            case ACTION_RETSTR_GET_IDFA_ORIGINAL:
                result = DeviceUtils.getDeviceIdentifiers();
        }
        if (result != null) {
            return result;
        }
        return super.onHandleRetStringMessage(what, param);
    }

    /**
     * Turns native ad placement levels into interstitial requests. Some levels are skipped by
     * first-launch or pause-length rules.
     */
    @Override
    public void showChartboost(ChartboostLevel level) {
        if (level == null) {
            return;
        }
        switch (level) {
            case LEVEL_CLICK_PLAY_BUTTON:
                // Outside the first launch, the play-button level falls through into the resume
                // rule below and shares its pause-length check.
                if (isFirstOpen()) {
                    return;
                }
            case LEVEL_RESUME: {
                // An interstitial needs the app to have been paused for more than 90 seconds.
                // Paused at 100000 ms and resumed at 150000 ms gives a gap of 50000, which is not
                // over 90000, so no ad shows.
                if (onResumeTime - onPausedTime <= 90 * 1000) {
                    return;
                }
                mHWAd.showInter();
                break;
            }
            case LEVEL_LOADING_IN_GAME:
            case LEVEL_LOADING_OUT_GAME:
            case LEVEL_PICTURE:
                mHWAd.showInter();
                break;
        }
    }

    /**
     * Update check and game login run on each start, not once per process. The null check covers a
     * start before the manager exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        //收到mainactivity的onstart 时再检查更新 和 运行游戏内登录。
        if (null != hmsGameManager) {
            hmsGameManager.checkUpdate();
            hmsGameManager.gameLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != hmsGameManager) {
            // The floating icon is shown on each resume and hidden on each pause, so it appears
            // only while the game is in the foreground.
            hmsGameManager.showFloatWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != hmsGameManager) {
            hmsGameManager.hideFloatWindow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterIap();
        // Destroys the ad executor after the superclass teardown and the purchase unregister hook.
        mHWAd.onDestroy();
    }

    @Override
    protected void onActivityCreate() {

    }

    /**
     * The Activity lifecycle hooks below pass each event straight to the ad executor.
     */
    @Override
    protected void onActivityStart() {
        mHWAd.onStart();
    }

    @Override
    protected void onActivityStop() {
        mHWAd.onStop();
    }

    @Override
    protected void onActivityPause() {
        mHWAd.onPause();
    }

    @Override
    protected void onActivityResume() {
        mHWAd.onResume();
    }

    @Override
    protected void requestIap(String productid) {

    }

    @Override
    protected boolean canExitGame() {
        return true;
    }

    @Override
    public void registerNotification() {

    }

    @Override
    public void registerIap() {

    }

    @Override
    public void unRegisterIap() {

    }

    @Override
    public void extractObbFile() {

    }

    /**
     * Both request codes are only logged. Sign-in and certification outcomes are not examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_SING_IN_LOGIN) {
            LogUtils.D("game start login page..");
        } else if (requestCode == Constants.REQUEST_CERTIFICATION) {
            LogUtils.D("game start certification page..");
        }
    }

    /**
     * Returns the same identifier as getPlatformName.
     */
    @Override
    public String getStoreName() {
        return "HUAWEI" + "_GAME";
    }
}

package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 插屏广告
 */

public interface IInterstitial {
    /**
     * All durations in this interface are in seconds.
     */
    void exposureCD(int second);  // 曝光CD时间

    void btExposureDelay(int second);  //按钮曝光延时

    void btCountdown(int second);  //按钮倒计时

    void promoExposureTime(int second);  //广告曝光时间
}

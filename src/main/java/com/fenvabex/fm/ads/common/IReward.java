package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 激励广告
 */

public interface IReward {
    /**
     * All durations in this interface are in seconds.
     */
    void btExposureDelay(int second);  //按钮曝光延时

    void btCountdown(int second);  //按钮倒计时

    void funDelay(int second);  //延迟时间

}

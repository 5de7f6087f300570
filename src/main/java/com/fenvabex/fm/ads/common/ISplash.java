package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 欢迎界面
 */

public interface ISplash {
    /**
     * Countdown length in seconds.
     */
    void countdown(int second);//倒计时控制
}

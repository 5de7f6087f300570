package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 横幅广告
 */

public interface IBanner {
    void btVisible(boolean visible);  //返回按钮是否显示

    /**
     * Interval given in seconds.
     */
    void dataRefreshInterval(int second);  //横幅刷新间隔时间

    void funRefreshAvailable(boolean ifRefresh);  //横幅是否重新刷新
}

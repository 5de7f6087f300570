package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 计数
 */

public interface ICounter {

    /**
     * BaseAdsImp calls this only for non-reward interstitial exposures.
     */
    void plus();

    void updateLastShowTime();   //更新最后显示时间

}

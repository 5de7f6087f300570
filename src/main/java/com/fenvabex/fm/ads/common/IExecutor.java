package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 广告执行算法
 */

public interface IExecutor {
    /**
     * Query methods such as bannerIsShown and rewardedIsLoaded answer with these strings.
     */
    String RET_Y = "Y";  //yes
    String RET_N = "N";  //no

    void param(String param);

    String bannerIsShown();  //横幅显示
    String getBannerWH();  //获取宽高
    void showBanner();  //显示横幅
    void hideBanner();  //隐藏横幅


    void showInter();  //显示插屏


    String rewardedIsLoaded();  //奖励加载
    void showRewarded();  //显示奖励

    void removeAllAd(); //删除所有广告
}

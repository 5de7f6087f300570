package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;

/**
 * <br>Description: 广告行为
 */

public interface IBehavior {
    void load(); //加载

    boolean show(); //显示

    void close(); //关闭

    void param(String param);

    /**
     * Called from the BaseAdsImp constructor, so it must not depend on the implementation's own
     * fields.
     */
    PositionEnum position(); //广告位置，横幅  插屏    激励

    PlatformEnum platform(); //平台

    ImplementWayEnum origin(); //实现方式 SDK   API   NATIVE

    boolean isAdLoaded(); //是否加载完成

    boolean isAdShown(); //是否显示

    String getAdWH(); //获取宽高
}

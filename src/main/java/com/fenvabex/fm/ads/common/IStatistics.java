package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;

/**
 * <br>Description: 广告统计
 */

public interface IStatistics {

    //开始提交广告统计
    void startStatistics(EventEnum ee, String ret, PositionEnum position);

}

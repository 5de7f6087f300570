/*
 * Callback that BaseAdsImp.event() invokes with the slot and its event.
 */
package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.EventEnum;

/**
 * <br>Description: 广告事件监听器
 */

public interface IEventListener {
    void onEvent(IBehavior behavior, EventEnum ee); //广告事件
}

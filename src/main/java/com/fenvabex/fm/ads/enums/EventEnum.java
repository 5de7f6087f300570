/*
 * Ad events, from loading and showing through click, close, reward and destroy.
 */
package com.fenvabex.fm.ads.enums;

/**
 * <br>Description: 广告事件
 */

public enum EventEnum {
    LOAD, LOAD_SUCCESS, LOAD_FAILED, START, EXPOSURE, EXPOSURE_ERROR, CLICK, CLOSE, REWARDED, DESTROY
}

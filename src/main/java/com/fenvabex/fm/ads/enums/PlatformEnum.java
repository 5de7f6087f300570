/*
 * Ad platforms; HUAWEI_GAME is the only entry.
 */
package com.fenvabex.fm.ads.enums;

/**
 * <br>Description: 广告平台
 */

public enum PlatformEnum {
    HUAWEI_GAME
}

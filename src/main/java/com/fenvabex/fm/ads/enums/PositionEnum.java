/*
 * Ad placements: banner, interstitial, video and splash.
 */
package com.fenvabex.fm.ads.enums;

/**
 * <br>Description: 广告位置
 */

public enum PositionEnum {
    BANNER, INTERSTITIAL, VIDEO, SPLASH
}

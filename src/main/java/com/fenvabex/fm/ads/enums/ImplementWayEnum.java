/*
 * Ways an ad can be implemented: SDK, API or native.
 */
package com.fenvabex.fm.ads.enums;

/**
 * <br>Description: 广告实现方式
 */

public enum ImplementWayEnum {
    SDK, API, NATIVE
}

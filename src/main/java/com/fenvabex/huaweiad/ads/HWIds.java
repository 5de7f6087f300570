/*
 * Holds ad placement ids, each read from app metadata by a fixed key when the class is first
 * initialised.
 */
package com.fenvabex.huaweiad.ads;

import com.fenvabex.utils.MetaDataUtils;

/**
 * gen 就是 sdk
 */
public class HWIds {
    /**
     * Being static final, these keep the values read at class load for the life of the process.
     */
    public final static String GEN_SPLASH = MetaDataUtils.getValueCaseToString("HW_SDK_SPLASH_ID");
    public final static String GEN_BANNER = MetaDataUtils.getValueCaseToString("HW_SDK_BANNER_ID");
    public final static String NAT_BANNER = MetaDataUtils.getValueCaseToString("HW_NATIVE_BANNER_ID");
    public final static String NAT_INTER = MetaDataUtils.getValueCaseToString("HW_NATIVE_INTERSTITIAL_ID");
    public final static String REWARDED_NATIVE_INTER = MetaDataUtils.getValueCaseToString("HW_NATIVE_INTERSTITIAL_REWARD_VIDEO_ID");
    public final static String REWARD_VIDEO = MetaDataUtils.getValueCaseToString("HW_SDK_REWARD_VIDEO_ID");
}

/*
 * Single process-wide instance, built lazily with double-checked locking. It holds the
 * interstitial show count and a last-show time in epoch milliseconds. BaseAdsImp stamps that time
 * when a non-rewarded interstitial closes and reads it for its cooldown check.
 */
package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 曝光数量
 */

public final  class ExposureCounterImp implements ICounter {
    private static ExposureCounterImp sInstance;
    private int showCount;
    private long lastShowTime;

    private ExposureCounterImp() {
    }

    public static ExposureCounterImp getInstance() {
        if (sInstance == null) {
            synchronized(ExposureCounterImp.class) {
                if (sInstance == null) {
                    sInstance = new ExposureCounterImp();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void plus() {
        showCount += 1;
    }

    @Override
    public void updateLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }

    public int getShowCount() {
        return showCount;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }


}

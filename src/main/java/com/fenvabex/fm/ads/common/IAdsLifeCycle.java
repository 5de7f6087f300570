/*
 * Lifecycle callbacks, one per Activity stage, that an ad component can receive.
 */
package com.fenvabex.fm.ads.common;

/**
 * <br>Description: 广告生命周期
 */

public interface IAdsLifeCycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}

/*
 * Callback that AdUtils invokes on the main thread with the parsed level.
 */
package com.fenvabex.jni;

public interface JNIAdHandler {
    void showChartboost(ChartboostLevel level);
}

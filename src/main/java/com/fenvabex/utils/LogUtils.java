/*
 * Thin wrappers over android.util.Log. The single-letter methods log under the fixed tag, while
 * ITag and WTag take the tag from the caller.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * android.util.Log with the default tag "Fenvabex".
 */
public class LogUtils {
    private static final String TAG = "Fenvabex";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }

    public static void ITag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void WTag(String tag, String msg) {
        Log.w(tag, msg);
    }
}

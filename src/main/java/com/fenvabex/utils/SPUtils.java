/*
 * A singleton over the default SharedPreferences, offering int reads and int writes.
 */
package com.fenvabex.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences (looked up on each call, so it follows AppInfoUtils' Context).
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(AppInfoUtils.getContext());
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void put(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following getInt
        // already sees the value.
        sp().edit().putInt(key, value).apply();
    }
}

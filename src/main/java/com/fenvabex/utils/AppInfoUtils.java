/*
 * Keeps one application Context in a static field that the other helpers read through getContext,
 * and answers package questions from it. init must run first; until then getContext returns null
 * and the other methods throw.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application Context (registered by BaseApplication) and answers package info.
 */
public class AppInfoUtils {
    private static Context sContext;

    public static void init(Context context) {
        // The application Context is kept rather than the caller's, so an Activity passed in is
        // not held past its life.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getMetaDataString(String key) {
        return MetaDataUtils.getStringValue(key);
    }

    public static String getAppName() {
        return sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()).toString();
    }

    public static String getAppPackageName() {
        return sContext.getPackageName();
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Zero marks an unknown version when the package lookup fails.
            return 0;
        }
    }
}

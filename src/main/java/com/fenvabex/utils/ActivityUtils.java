/*
 * Reports the current orientation from an Activity's configuration. It also reports the full
 * physical display size through the window service of the Context held by AppInfoUtils, so
 * getScreenMetrics works only after AppInfoUtils.init has run.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ActivityUtils {

    /** ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT, from the current configuration. */
    public static int getScreenOrientation(Activity activity) {
        // Any orientation other than landscape, including an undefined one, maps to portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Real (full screen) display metrics. */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppInfoUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}

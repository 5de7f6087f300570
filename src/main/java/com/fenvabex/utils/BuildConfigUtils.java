/*
 * Exposes values fixed at build time in the generated BuildConfig.
 */
package com.fenvabex.utils;

import android.content.res.Configuration;

import com.fenvabex.game.BuildConfig;

public class BuildConfigUtils {

    public static long getBuildTime() {
        return BuildConfig.BUILD_TIME;
    }

    /** Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT, as built. */
    public static int getScreenOrientation() {
        // Only the exact lowercase "landscape" selects landscape; any other value, or null, gives
        // portrait.
        return "landscape".equals(BuildConfig.APP_SCREEN_ORIENTATION)
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}

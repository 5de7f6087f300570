/*
 * Ends the splash screen by starting the game activity named by the meta-data key
 * game_main_activity, then finishing the current activity.
 */
package com.fenvabex.fm.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

/**
 * <br>Description: 页面跳转
 */

public final class IntentUtils {
    private static final IntentUtils sInstance = new IntentUtils();

    private IntentUtils() {
    }

    public static IntentUtils getsInstance() {
        return sInstance;
    }

    /**
     * 开屏结束，进入游戏主页面（meta-data game_main_activity），只跳转一次
     */
    public void jumpSplashNextAct(Activity activity) {
        // Skips a null or finishing activity, so no game page is started from a screen that is
        // already closing.
        if (activity == null || activity.isFinishing()) return;
        String mainActivity = MetaDataUtils.getStringValue("game_main_activity");
        LogUtils.D("jump to " + mainActivity);
        Intent intent = new Intent();
        intent.setClassName(activity, mainActivity);
        activity.startActivity(intent);
        activity.finish();
    }
}

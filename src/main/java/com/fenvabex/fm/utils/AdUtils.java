/*
 * Returns the ad container view of an activity, looked up by a fixed tag anywhere in its window's
 * view tree.
 */
package com.fenvabex.fm.utils;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * <br>Description: 广告工具
 */

public final class AdUtils {
    public static final String VIEW_FRAME_TAG = "view_frame";

    private AdUtils() {
    }

    /**
     * 广告容器：activity 中标记为 "view_frame" 的 RelativeLayout
     */
    public static ViewGroup getActivityViewFrame(Activity activity) {
        // findViewWithTag searches the decor view and all its descendants, and returns null when
        // no view carries the tag.
        return activity.getWindow().getDecorView().findViewWithTag(VIEW_FRAME_TAG);
    }
}

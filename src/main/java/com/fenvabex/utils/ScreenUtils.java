package com.fenvabex.utils;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {

    /** Full screen size in px: x = width, y = height. */
    @SuppressWarnings("deprecation")
    public static Point getScreenMetrics(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}

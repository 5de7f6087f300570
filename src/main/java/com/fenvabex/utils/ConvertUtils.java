/*
 * Converts dp to whole pixels with the current display density, for example 10 dp at density 2.75
 * gives 27.5 + 0.5, truncated to 28.
 */
package com.fenvabex.utils;

public class ConvertUtils {

    public static int dip2px(float dp) {
        float density = AppInfoUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

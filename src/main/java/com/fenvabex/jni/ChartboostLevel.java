/*
 * Six levels looked up by position; getLevel throws for any index outside 0 to 5.
 */
package com.fenvabex.jni;

public enum ChartboostLevel {
    LEVEL_START_UP,
    LEVEL_CLICK_PLAY_BUTTON,
    LEVEL_RESUME,
    LEVEL_PICTURE,
    LEVEL_LOADING_IN_GAME,
    LEVEL_LOADING_OUT_GAME;


    public static ChartboostLevel getLevel(int index) {
        return values()[index];
    }
}

/*
 * Builds the channel configuration by reading a class name from the meta-data key
 * game_channel_config and instantiating that class through its no-arg constructor. Any failure is
 * printed and null is returned. This covers missing meta-data, an unknown class, a class that
 * cannot be constructed, and one that does not implement JNIChannelHandler.
 */
package com.fenvabex.jni;

import android.util.Log;

import com.fenvabex.utils.AppInfoUtils;

final class ManifestParser {
    private static final String GAME_CONFIG_CHANNEL = "game_channel_config";

    public static JNIChannelHandler getChannelConfig() {
        String className = AppInfoUtils.getMetaDataString(GAME_CONFIG_CHANNEL);
        Class c = null;
        try {
            c = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JNIChannelHandler ret = null;
        try {
            ret = (JNIChannelHandler) c.newInstance();

            Log.d("ManifestParser", "channel properties class is " + ret.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}

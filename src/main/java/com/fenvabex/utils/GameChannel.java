/*
 * Reads the publishing channel from app meta-data, and names known channels in two enums whose
 * value field holds the exact string. isForeignChannel matches a single name.
 */
package com.fenvabex.utils;

/**
 * Publishing channels (meta-data FENVABEX_CHANNEL).
 */
public class GameChannel {
    private static final String GOOGLE_PLAY = "GOOGLE_PLAY";

    public enum LBPublish {
        TAPTAP("TAPTAP"), TOUTIAO("TOUTIAO");

        public final String value;

        LBPublish(String value) {
            this.value = value;
        }
    }

    public enum MDPublish {
        MD_TAPTAP("MD_TAPTAP"), MD_TOUTIAO("MD_TOUTIAO"), MD_TOUTIAO_EXT("MD_TOUTIAO_EXT");

        public final String value;

        MDPublish(String value) {
            this.value = value;
        }
    }

    public static String getCurrentChannel() {
        // Null when the key is missing or its value is not a String.
        return MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
    }

    /** Channels sold outside China (their share mail keeps the Google Play link). */
    public static boolean isForeignChannel(String channel) {
        return GOOGLE_PLAY.equals(channel);
    }
}

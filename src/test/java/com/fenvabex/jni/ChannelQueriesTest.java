/*
 * Checks the strings the channel handler gives back for the engine's numbered queries, and which
 * handler class the manifest metadata selects.
 */
package com.fenvabex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;

public class ChannelQueriesTest extends GameTestBase {

    private static String ask(int id) {
        // Every query here passes an empty parameter, so only the id chooses the answer.
        return ChannelUtils.android_call_action_return_string(id, "");
    }

    @Test
    public void huaweiHandlerAnswers() {
        startGame();
        assertEquals("N", ask(1000));
        assertEquals("chinese", ask(1402));
        // Robolectric's display has no cutout
        assertEquals("N", ask(1501));
        assertEquals("0", ask(1502));
    }

    @Test
    public void englishBuildsGetTheEnglishHandler() {
        // ChannelUtils reads game_channel_config once, in its static initialiser: ask ManifestParser as it does
        setMetaData("game_channel_config", JNIENChannelHandler.class.getName());
        // The metadata is set after the game started, so the test reads the class through
        // ManifestParser directly to see the new value.
        JNIChannelHandler handler = ManifestParser.getChannelConfig();
        assertTrue(handler instanceof JNIENChannelHandler);
        assertEquals("english", handler.getGameLanguage());
    }
}

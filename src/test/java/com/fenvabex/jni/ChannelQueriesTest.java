package com.fenvabex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;
import com.fenvabex.libpromo.FenvabexPromo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ChannelQueriesTest extends GameTestBase {

    private static String ask(int id) {
        return ChannelUtils.android_call_action_return_string(id, "");
    }

    private volatile boolean moreGames;

    @Test
    public void huaweiHandlerAnswersAndMoreGamesFollowsAvailability() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return !moreGames || !request.getPath().startsWith("/moregame_manage/") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("{\"act\":0,\"data\":{\"ifMoreGameOpen\":true,"
                        + "\"appTableData\":[{\"appId\":\"1\",\"link\":\"com.other.game\"}],\"appBannerData\":[]}}");
            }
        });
        server.start();
        try {
            setServer(server.url("/").toString());
            startGame();
            assertEquals("N", ask(1000));
            assertEquals("N", ask(1002));
            assertEquals("chinese", ask(1402));
            assertEquals("N", ask(1102));
            assertEquals("Y", ask(1103));
            assertEquals("Y", ask(1501));
            assertEquals("Y", ask(1502));
            assertEquals("no more-games data", "N", ask(1107));

            moreGames = true;
            FenvabexPromo.promoMgm(activity).load();
            await(() -> "Y".equals(ask(1107)));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void englishBuildsGetTheEnglishHandler() {
        // ChannelUtils reads game_channel_config once, in its static initialiser: ask ManifestParser as it does
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).applicationInfo.metaData
                .putString("game_channel_config", JNIENChannelHandler.class.getName());
        JNIChannelHandler handler = ManifestParser.getChannelConfig();
        assertTrue(handler instanceof JNIENChannelHandler);
        assertEquals("english", handler.getGameLanguage());
        assertEquals("Y", handler.supportIAP());
        assertEquals("Y", handler.enableLikeUsButton());
        assertEquals("N", handler.enableMoreGameButton());
    }
}

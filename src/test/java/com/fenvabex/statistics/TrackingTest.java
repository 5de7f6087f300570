/*
 * Checks that tracking events reach the mock server's "/track/event" as JSON bodies. find drains
 * every request queued so far into the shared events list and then searches it, so an event taken
 * once stays findable by later calls. awaitEvent polls find until a match appears. The install
 * test plants back-dated click records in PromoAdTrackManager's static cache through reflection to
 * check the 30-minute window.
 */
package com.fenvabex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.fenvabex.game.GameTestBase;
import com.fenvabex.libpromo.track.PromoAdTrackManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import wj.utils.WJUtils;

public class TrackingTest extends GameTestBase {
    @Before
    public void pointAtServer() throws Exception {
        answer("/track/event", new MockResponse());
        startServer();
    }

    /**
     * This list accumulates across find calls within one test, because takeRequest removes each
     * request from the server's queue.
     */
    private final List<JSONObject> events = new ArrayList<>();

    /** The tracked event the server received (within waitMs for the next request), or null. */
    private JSONObject find(long waitMs, String event, String key, String value) {
        try {
            // Requests are taken until none arrives within waitMs, so with 0 the loop only drains
            // what is already queued.
            for (RecordedRequest r; (r = server.takeRequest(waitMs, TimeUnit.MILLISECONDS)) != null; ) {
                if (r.getPath().equals("/track/event")) {
                    events.add(new JSONObject(r.getBody().readUtf8()));
                }
            }
            for (JSONObject e : events) {
                // optString gives an empty string for a missing key, so an event without that key
                // never matches. Any JSON error is turned into an AssertionError below.
                if (e.getString("event").equals(event) && value.equals(e.getJSONObject("values").optString(key))) {
                    return e;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject awaitEvent(String event, String key, String value) {
        await(() -> find(0, event, key, value) != null);
        // The second call waits 0 ms and only re-searches the events already collected.
        return find(0, event, key, value);
    }

    @Test
    public void engineButtonEventReachesTheServerAfterTheGameIsReopened() throws Exception {
        startGame();
        // Closing and reopening checks that engine calls still reach the tracker after the
        // activity is created again.
        closeGame();
        startGame();
        // The test expects action 145 to produce a "show" event and action 146 a "click" event,
        // both for position main_menu.
        WJUtils.cpp_actionvoid(145, "main_menu");
        engineCalls(146, "main_menu");
        JSONObject shown = awaitEvent("show", "position", "main_menu");
        assertEquals("promo", shown.getString("type"));
        assertEquals("moregame", shown.getJSONObject("values").getString("promoType"));
        assertEquals(activity.getPackageName(), shown.getString("appId"));
        awaitEvent("click", "position", "main_menu");
    }

    /** The player clicked the app's promotion the given minutes ago. */
    private static void clicked(String appId, int minutesAgo) {
        PromoAdTrackManager.trackPromoClicked(appId, true, null, null, "moregame_promotion", "list");
        Map<String, Map<String, Object>> clicks = ReflectionHelpers.getStaticField(PromoAdTrackManager.class, "sEventCache");
        // The stored click time is moved back, e.g. by 31 × 60,000 = 1,860,000 ms, or by 1,740,000
        // ms for 29 minutes.
        clicks.get(appId).put("time", System.currentTimeMillis() - minutesAgo * 60_000L);
    }

    @Test
    public void installIsTrackedOnlyWithin30MinutesOfTheClick() throws Exception {
        startGame();
        clicked("com.other.late", 31);
        clicked("com.other.game", 29);
        for (String pkg : new String[]{"com.other.late", "com.other.game", "com.never.clicked"}) {
            // Each broadcast carries a "package:" URI, the form the system uses for an added
            // package. The third package was never clicked.
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        idle();
        JSONObject installed = awaitEvent("install", "adAppId", "com.other.game");
        assertEquals("moregame_promotion", installed.getJSONObject("values").getString("position"));
        assertEquals("list", installed.getJSONObject("values").getString("location"));
        // This waits up to 300 ms for late requests before concluding the 31-minute click gave no
        // install event. The last check needs no wait because the queue was just drained.
        assertNull(find(300, "install", "adAppId", "com.other.late"));
        assertNull(find(0, "install", "adAppId", "com.never.clicked"));
    }
}

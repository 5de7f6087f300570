/*
 * Tests the promo interstitial. The mock server's answer from inter() selects an image or video
 * material, and showInter() makes the engine's interstitial call land on the promo. The test then
 * follows the dialog or PromoVideoActivity through to the link click. Every closing is expected to
 * request the next interstitial, so the request count on INTER counts loads. Failed or empty
 * answers must show nothing and lead to another load at the next chance.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvabex.libpromo.view.activity.PromoVideoActivity;
import com.huawei.openalliance.ad.inter.HiAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class PromoInterTest extends PromoTestBase {
    /**
     * The video URL given to the shadow media player; it is never requested from the mock server.
     */
    private static final String VIDEO = "http://promo.example/v.mp4";
    /**
     * Image bytes served for /img.png, so the image loader has something to decode.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * material is "pic" or "vid", and act 0 is a normal answer while act 1 is one of the failures
     * in the last test. isVideoSkip with videoJumpDelay 3 is what the video test relies on for the
     * skip button after 3 s.
     */
    private String inter(String material, int act) {
        String img = server.url("/img.png").toString();
        return "{'act':" + act + ",'msg':'m','data':{'appId':'com.x','appName':'X','icon':'" + img
                + "','appLink':'http://promo.example/x','linkType':'url','materialType':'" + material
                + "','ifAdOpen':true,'isVideoSkip':true,'videoJumpDelay':3,'materials':{'landscapeUrl':'" + img
                + "','portraitUrl':'" + img + "','landscapeVideo':'" + VIDEO + "','portraitVideo':'" + VIDEO
                + "','desc':'d','name':'v1'}}}";
    }

    /** the engine asks for an interstitial at the 6th chance, which goes to the promo one */
    private void showInter() {
        // Drains earlier started activities, so later reads see only what this showing started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // A show count of 5 makes this call the sixth chance.
        ReflectionHelpers.setStaticField(ExposureCounter.class, "sShowCount", 5);
        engineCalls(135, "");
    }

    @Test
    public void imageMaterialShowsTheDialogAndItsLink() {
        answer(INTER, json(inter("pic", 0)));
        answer("/img.png", new MockResponse().setBody(new Buffer().write(PNG)));
        startGame();
        assertEquals(1, requests(INTER));
        assertEquals("more games failed to load (404)", "0", WJUtils.cpp_action_retstring(79, ""));

        showInter();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.im_bg);
        // Picasso delivers in batches after 200 ms of the (paused) clock
        await(() -> {
            // Each round advances 250 ms, which passes the 200 ms batch delay, until the drawable
            // arrives.
            idleFor(250);
            return image.getDrawable() != null;
        });
        image.performClick();
        idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://promo.example/x", link.getDataString());
        assertFalse("closes after the click", dialog.isShowing());
        // The second request is the load that closing triggered.
        assertEquals("closing loads the next one", 2, requests(INTER));
    }

    @Test
    public void videoMaterialPlaysInPromoVideoActivity() {
        // The media lasts 10000 ms and takes 500 ms to prepare. The underrun at 1000 ms lasts 1000
        // ms, which produces the buffering spinner checked below.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 500);
        media.scheduleBufferUnderrunAtOffset(1000, 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(VIDEO)), media);
        answer(INTER, json(inter("vid", 0)));
        startGame();
        showInter();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoVideoActivity.class.getName(), intent.getComponent().getClassName());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener captures each player created from here on. The last one in the list is the
        // activity's current player, whose state and volume are read.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<PromoVideoActivity> video = Robolectric.buildActivity(PromoVideoActivity.class, intent)
                .setup();
        PromoVideoActivity v = video.get();
        ProgressBar spinner = find(v.getWindow().getDecorView(), ProgressBar.class).get(0);
        TextView skip = v.findViewById(R.id.tv_skip);
        TextView countdown = v.findViewById(R.id.tv_countdown);
        assertTrue(spinner.isShown());
        // Pausing while the player is still preparing; after the 500 ms preparation it must not
        // start in the background.
        video.pause(); // left while buffering
        idleFor(500);
        assertFalse("prepared", spinner.isShown());
        assertNotEquals("not playing in the background", ShadowMediaPlayer.State.STARTED,
                players.get(players.size() - 1).getState());
        video.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        idleFor(1000);
        // After 1 s of the 10 s video, the countdown shows 9.
        assertEquals("seconds left", "9", countdown.getText().toString());
        assertTrue("buffering", spinner.isShown());
        // The skip button stays hidden before the 3 s delay has passed.
        assertFalse(skip.isShown());
        idleFor(1000);
        assertFalse(spinner.isShown());

        v.findViewById(R.id.im_mute).performClick();
        // Mute sets the player's volume to 0.
        assertEquals(0f, players.get(players.size() - 1).getLeftVolume(), 0f);
        idleFor(3000);
        assertTrue("skip after 3 s of video", skip.isShown());
        // Another 8000 ms runs past the 10 s end, which switches to the landing layout and hides
        // the skip button.
        idleFor(8000);
        assertTrue("landing layout at the end", v.findViewById(R.id.cl_center_summary).isShown());
        assertFalse(skip.isShown());

        v.findViewById(R.id.tv_center_download).performClick();
        assertEquals("http://promo.example/x", shadowOf(v).getNextStartedActivity().getDataString());
        assertTrue("closes after the click", v.isFinishing());
        video.pause().stop().destroy();
        idle();
        assertEquals("closing loads the next one", 2, requests(INTER));
    }

    @Test
    public void failedLoadsShowNothingAndTryAgain() {
        // Three answers are queued: HTTP 500, act 1, and act 0 without data. Each showInter()
        // fails on the current answer and requests the next one, so the count rises by one each
        // time.
        answer(INTER, new MockResponse().setResponseCode(500), json(inter("pic", 1)), json("{'act':0,'msg':'no data'}"));
        HiAd.sNoFillCode = 3; // the ordinary interstitial it falls back to has no fill either
        startGame();
        assertEquals(1, requests(INTER));
        showInter();
        assertEquals(2, requests(INTER));
        showInter();
        assertEquals(3, requests(INTER));
        showInter();
        assertEquals("an answer without data is no ad", 4, requests(INTER));
        // None of the three attempts produced the "promo.img" fragment or started any activity.
        assertNull(activity.getFragmentManager().findFragmentByTag("promo.img"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Launches SplashActivity with the Huawei splash ad and checks that each way out starts
 * MainActivity exactly once. The ways out are the ad running its course, no fill at launch, a load
 * failure reported through the SDK listener, and a listener that never calls, which ends on a
 * timeout.
 */
package com.fenvabex.huaweiad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenvabex.game.GameTestBase;
import com.fenvabex.game.MainActivity;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SplashAdTest extends GameTestBase {
    private ActivityController<SplashActivity> splashController;
    private SplashActivity splash;

    /**
     * The ad view, if there is one, is the first child of the content view's first child. A null
     * result means no ad view was added.
     */
    private PPSSplashView launch() {
        splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = splashController.get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        return frame.getChildCount() > 0 ? (PPSSplashView) frame.getChildAt(0) : null;
    }

    /** The game was opened, once. */
    private void assertGameOpened() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashAdShowsThenTheGameOpens() {
        PPSSplashView ad = launch();
        assertTrue(ad.isShown());
        // While the ad is on screen nothing has been started yet. Two seconds of clock let it end.
        assertNull("the ad is on screen", shadowOf(splash).getNextStartedActivity());
        idleFor(2000);
        assertGameOpened();
    }

    @Test
    public void unavailableSplashOpensTheGameAtOnce() {
        // A no-fill code means launch finds no ad view, and the game opens without any idling.
        HiAd.sNoFillCode = 204;
        assertNull(launch());
        assertGameOpened();
    }

    @Test
    public void failedSplashOpensTheGame() {
        PPSSplashView ad = launch();
        AdListener sdk = ReflectionHelpers.getField(ad, "listener");
        // Calls the listener that the ad view holds. The ten seconds afterwards show that the
        // timeout does not open the game a second time.
        sdk.onAdFailedToLoad(3);
        assertGameOpened();
        idleFor(10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void silentSplashTimesOut() {
        PPSSplashView ad = launch();
        // With the listener cleared no SDK callback can come, so only the timeout opens the game.
        // After window focus nothing has opened at 9000 ms, and the game has opened by 10000 ms.
        ReflectionHelpers.setField(ad, "listener", null);
        splashController.windowFocusChanged(true);
        idleFor(9000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1000);
        assertGameOpened();
    }
}

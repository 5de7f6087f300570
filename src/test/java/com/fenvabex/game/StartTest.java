/*
 * Checks the launch path and the lifecycle hooks. The splash opens MainActivity once, the Huawei
 * WJUtils instance binds to that activity and adds its view_frame overlay, pause and resume reach
 * the engine as callbacks, and action 14 hides the loading view.
 */
package com.fenvabex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.huaweiad.SplashActivity;
import com.fenvabex.huaweigame.WJUtilsHuaweiGame;

import org.junit.Test;
import org.robolectric.Robolectric;

import wj.utils.WJUtils;

public class StartTest extends GameTestBase {

    @Test
    public void launcherOpensTheGameOnceAndTheBridgeStarts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second getNextStartedActivity returns null only if the splash started nothing else
        // during the three seconds.
        assertNull("the game is opened once", shadowOf(splash).getNextStartedActivity());

        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        activity = controller.get();
        idle();
        assertTrue(WJUtils.getInstance() instanceof WJUtilsHuaweiGame);
        assertSame(activity, WJUtils.getInstance().getActivity());
        View overlay = activity.getWindow().getDecorView().findViewWithTag("view_frame");
        assertTrue(overlay instanceof RelativeLayout);
    }

    @Test
    public void engineIsToldOfPauseAndResume() {
        startGame();
        controller.pause();
        // Pause and resume arrive as callback 0 with empty content and these action ids. engineGot
        // matches the joined "id#$#content#$#action" string exactly.
        assertTrue(engineGot(0, "", -1000));
        controller.resume();
        assertTrue(engineGot(0, "", -1001));
    }

    @Test
    public void loadingSplashViewShownAtStartAndHiddenByAction14() {
        startGame();
        // The loading view is taken as the parent of imageView from the wj.utils base resources.
        View splash = (View) activity.findViewById(wj.utils.base.R.id.imageView).getParent();
        assertTrue(splash.isShown());
        WJUtils.cpp_actionvoid(14, "");
        // The hide is checked only after three seconds of clock, not at once.
        idleFor(3000);
        assertFalse(splash.isShown());
    }
}

/*
 * Tests the HMS game login flow. Static fields on HuaweiGame, HuaweiIdSignIn and JosApps set up
 * each scenario before startGame(), and the test then checks which activities the game started for
 * a result, the float window flag and the update dialog count. When a test needs a second
 * scenario, it destroys the running activity first so the next startGame() runs login again with
 * the new static values.
 */
package com.fenvabex.huaweiad.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvabex.game.GameTestBase;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.api.game.HuaweiGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

public class HmsGameTest extends GameTestBase {

    /** Every activity the game started for a result, as "action/requestCode". */
    private List<String> startedForResult() {
        List<String> started = new ArrayList<>();
        IntentForResult next;
        // Drains the shadow's queue of intents started for a result. A second call therefore
        // returns only what was started after the first, and an empty list means nothing was
        // launched.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            started.add(next.intent.getAction() + "/" + next.requestCode);
        }
        return started;
    }

    @Test
    public void loginNotCertifiedStartsCertification() {
        // A certification status of 0 makes login open the certification screen under request code
        // 1002.
        HuaweiGame.sCertificationStatus = 0;
        startGame();
        assertEquals(List.of(HuaweiGame.ACTION_CERTIFICATION + "/1002"), startedForResult());
    }

    @Test
    public void loginCertifiedStartsNothingAndFailureStartsSignIn() {
        startGame();
        assertEquals(List.of(), startedForResult());
        // The first activity is destroyed before the flags change, so the second startGame() logs
        // in again. That login fails with code 2002, which leads to the sign-in screen on request
        // code 1001.
        controller.pause().stop().destroy();

        HuaweiIdSignIn.sSignInFailCode = 2002;
        HuaweiGame.sCertificationStatus = 0;
        startGame();
        assertEquals(List.of(HuaweiIdSignInClient.ACTION_SIGN_IN + "/1001"), startedForResult());
    }

    @Test
    public void floatWindowFollowsResumeAndPause() {
        startGame();
        assertTrue(HuaweiGame.floatWindowShown);
        controller.pause();
        // idle() runs the work posted on the main looper, so the flag reflects the pause before it
        // is checked.
        idle();
        assertFalse(HuaweiGame.floatWindowShown);
        controller.resume();
        idle();
        assertTrue(HuaweiGame.floatWindowShown);
    }

    @Test
    public void updateInfoOpensUpdateDialog() {
        startGame();
        assertEquals(0, JosApps.sUpdateDialogCount);
        controller.pause().stop().destroy();

        // The update check runs on a fresh start after sHasUpdate is set, and it should open
        // exactly one update dialog.
        JosApps.sHasUpdate = true;
        startGame();
        assertEquals(1, JosApps.sUpdateDialogCount);
    }
}

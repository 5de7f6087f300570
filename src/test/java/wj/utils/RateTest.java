/*
 * Sends the startup action 22 with a comma-separated param whose third field is the store id. It
 * counts launches until the rating prompt appears, then checks that declining it or rating stops
 * further prompts.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RateTest extends GameTestBase {

    /** One launch's startup check; returns the prompt if it showed a new one. */
    private static AlertDialog launch(String param) {
        // A dialog counts as a new prompt only if it is a different object from the latest dialog
        // before the call and is showing, so an old prompt that is still the latest is not counted
        // twice.
        Dialog before = ShadowDialog.getLatestDialog();
        WJUtils.cpp_actionvoid(22, param);
        idleFor(2500);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest.isShowing() ? (AlertDialog) latest : null;
    }

    @Test
    public void startupAsksAfterEnoughLaunchesAndNeverAgainOnceDeclined() {
        startGame();
        // Launches 1 to 4 show no prompt; the fifth one does.
        for (int i = 1; i < 5; i++) {
            assertSame("no prompt at launch " + i, null, launch("_,_,store.id,0"));
        }
        AlertDialog prompt = launch("_,_,store.id,0");
        assertTrue(prompt != null);
        // Pausing the activity hides the prompt; after resume, the next launch shows a new one.
        controller.pause();
        assertFalse("hidden on pause", prompt.isShowing());
        controller.resume();

        clickButton(launch("_,_,store.id,0"), DialogInterface.BUTTON_NEGATIVE);
        // Once declined, no prompt appears, even with 1 as the last param field.
        assertSame(null, launch("_,_,store.id,1"));
    }

    @Test
    public void ratingOpensTheStorePageOnce() {
        startGame();
        WJUtils.cpp_actionvoid(23, "_,_,store.id,0");
        idleFor(2500);
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=store.id", store.getDataString());
        assertSame("rated: never asked again", null, launch("_,_,store.id,1"));
    }
}

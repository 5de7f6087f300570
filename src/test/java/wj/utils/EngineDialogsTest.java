/*
 * Checks the dialogs the engine opens and the answers they send back. These cover yes/no with an
 * optional title, an OK dialog and a three-button dialog. They also cover a waiting dialog, a
 * toast, a message dialog and a quit dialog. show sends an action with a callback id and returns
 * the latest alert, so each step relies on that action opening one new dialog. Answers are "Y",
 * "N", "O" or the 1-based button number, checked under the callback id.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EngineDialogsTest extends GameTestBase {

    private static AlertDialog show(int action, int callbackId, String param) {
        engineCalls(action, callbackId, param);
        return latestAlert();
    }

    @Test
    public void buttonsSendTheDocumentedAnswers() {
        startGame();
        AlertDialog yesNo = show(3, 5, "Go on?");
        assertEquals("Go on?", shadowOf(yesNo).getMessage());
        // The dialog's window must hide the navigation bar.
        int ui = yesNo.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue("no navigation bar", (ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        clickButton(yesNo, DialogInterface.BUTTON_POSITIVE);
        assertTrue(engineGot(5, "Y", -1));

        // A piped parameter whose first field is "Title" must show that title; the remaining
        // fields are not checked here.
        AlertDialog titled = show(3, 6, "Title|Go on?|a|b|c");
        assertEquals("Title", shadowOf(titled).getTitle());
        clickButton(titled, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(engineGot(6, "N", -1));

        clickButton(show(7, 7, "Done"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(engineGot(7, "O", -1));

        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        // Each pass opens a fresh dialog with id 10+i and clicks another button: positive gives
        // "1", neutral "2", negative "3". The neutral button carries the second label, "two".
        for (int i = 0; i < 3; i++) {
            AlertDialog three = show(27, 10 + i, "T|M|one|two|three");
            assertEquals("two", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            clickButton(three, buttons[i]);
            assertTrue(engineGot(10 + i, String.valueOf(i + 1), -1));
        }
    }

    @Test
    public void waitingHiddenBy10AndDialogsClearedOnPause() {
        startGame();
        engineCalls(9, "Loading");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        // Action 10 must hide the waiting dialog opened by action 9.
        engineCalls(10, "");
        assertFalse(waiting.isShowing());

        AlertDialog ok = show(7, 1, "Paused soon");
        // Pausing the activity must dismiss a dialog that is still open.
        controller.pause();
        assertFalse(ok.isShowing());
    }

    @Test
    public void toastMsgDialogAndQuit() {
        startGame();
        engineCalls(4, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        WJUtils.showMsgDialog("Note|Hello");
        // showMsgDialog is called directly, so idle lets its posted work run before the latest
        // alert is read.
        idle();
        AlertDialog msg = latestAlert();
        assertEquals("Note", shadowOf(msg).getTitle());
        assertEquals("Hello", shadowOf(msg).getMessage());
        assertEquals(activity.getString(wj.utils.base.R.string.ok_button_text),
                msg.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        clickButton(msg, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(msg.isShowing());

        AlertDialog quit = show(16, 1, "");
        // The negative button leaves the activity running; the positive button on a second quit
        // dialog finishes it.
        clickButton(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        clickButton(show(16, 1, ""), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}

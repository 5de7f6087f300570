/*
 * Checks the gift-code dialog opened by action 108. Blank input is rejected locally with a toast
 * and never sent. A code the server refuses shows the server's message and keeps the dialog open,
 * and an accepted code sends its data to the engine and closes the dialog. The "/giftcode/"
 * handler records each code it receives in a CopyOnWriteArrayList, since it runs on the server
 * thread while the test reads the list.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvabex.game.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

public class GiftCodeTest extends GameTestBase {

    private static void enter(AlertDialog dialog, String code) {
        ((EditText) shadowOf(dialog).getView()).setText(code);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void codeIsCheckedWithTheServer() throws Exception {
        List<String> codes = new CopyOnWriteArrayList<>();
        answer("/giftcode/", request -> {
            try {
                String code = new JSONObject(request.getBody().readUtf8()).getString("code");
                codes.add(code);
                // Only "GOOD2" gets act 0 with data; every other code gets act 1 with the message
                // the test expects in the toast.
                return new MockResponse().setBody("GOOD2".equals(code) ? "{\"act\":0,\"data\":\"coins:100\"}"
                        : "{\"act\":1,\"msg\":\"Code already used\"}");
            } catch (Exception e) {
                // A body without JSON holding a code gets a 400.
                return new MockResponse().setResponseCode(400);
            }
        });
        startServer();
        startGame();
        engineCalls(108, "");
        AlertDialog dialog = latestAlert();

        // Two spaces count as empty, so the input is checked after trimming.
        enter(dialog, "  ");
        assertEquals(activity.getString(wj.utils.base.R.string.wj_gift_code_empty), ShadowToast.getTextOfLatestToast());
        assertTrue("an empty code is not sent", codes.isEmpty());

        enter(dialog, "USED1");
        await(() -> "Code already used".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Exactly one code has reached the server so far, and the blank entry is not among them.
        assertEquals(List.of("USED1"), codes);

        enter(dialog, "GOOD2");
        // The accepted data string "coins:100" must reach the engine under id 0 with 109.
        await(() -> engineGot(0, "coins:100", 109));
        assertFalse(dialog.isShowing());
    }
}

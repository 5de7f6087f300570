/*
 * Calls actions that open a web dialog and reads the URL loaded by the first WebView in the
 * dialog's window. With key|url, action 29 appends appId, platform, udid, mac and language;
 * without a key, the url is loaded as it is. Action 63 appends appId, devicetype and os_lang.
 * Action 1 loads the first field of its param. Closing the page of action 75 makes the engine get
 * 76.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class WebDialogsTest extends GameTestBase {

    /** Runs the action and returns the URL the web dialog loads. */
    private static String url(int action, String param) {
        // Fails unless the latest dialog is showing; find collects WebViews from the dialog's view
        // tree, and the first one is used.
        engineCalls(action, param);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(find(dialog.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
    }

    @Test
    public void pagesOpenWithTheUrlBuiltFromTheParams() {
        startGame();
        String lang = Locale.getDefault().getLanguage();
        // The udid and mac come from actions 67 and 66 of the code under test, so the expected URL
        // matches whatever this device returns.
        String udid = WJUtils.cpp_action_retstring(67, "");
        String mac = WJUtils.cpp_action_retstring(66, "");
        assertEquals("http://award.example/a?appId=K1&platform=HUAWEI_GAME&likeInfo.udid=" + udid
                + "&likeInfo.mac=" + mac + "&lang=" + lang, url(29, "K1|http://award.example/a"));
        assertEquals("http://award.example/b", url(29, "http://award.example/b"));
        // The url already holds ?x=1, so the added params follow with &.
        assertEquals("http://parents.example/p?x=1&appId=K2&devicetype=HUAWEI_GAME&os_lang=" + lang,
                url(63, "K2|http://parents.example/p?x=1"));
        assertEquals("http://privacy.example/", url(1, "http://privacy.example/|||1"));
    }

    @Test
    public void closingTheCandyStorySends76() {
        startGame();
        assertEquals("http://story.example/", url(75, "http://story.example/"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing has reached the engine before the close.
        assertFalse(engineGot(0, "", 76));
        // The close control is the second child of the WebView's parent.
        ViewGroup page = (ViewGroup) find(dialog.getWindow().getDecorView(), WebView.class).get(0).getParent();
        page.getChildAt(1).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(engineGot(0, "", 76));
    }
}

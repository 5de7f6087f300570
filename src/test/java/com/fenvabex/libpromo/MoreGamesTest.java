/*
 * Drives the "more games" promo from the server's answer to the dialog. The mock server returns a
 * list built by game() and mgm(), startGame() loads it, and the engine's numbered calls are
 * checked against the UI: 19 and 20 show and hide the button, 25 opens the dialog and 144 asks for
 * the data. Installed packages are left out of the list, and package-added or package-removed
 * broadcasts update the open dialog and the button. The helpers at the end read engine messages
 * and dialog rows.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.jni.ChannelUtils;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.utils.PackagesPool;
import com.fenvabex.libpromo.view.widget.Banner;
import com.fenvabex.libpromo.view.widget.MgmButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

public class MoreGamesTest extends PromoTestBase {

    /**
     * Writes one game entry with single quotes, which json() turns into double quotes. The icon
     * and banner point at the mock server, so their image loads are served and can be counted.
     */
    private String game(String id, String name, String linkType, String link) {
        return "{'appId':'" + id + "','appName':'" + name + "','desc':'d','icon':'" + server.url("/i.png")
                + "','banPic':'" + server.url("/b.png") + "','link':'" + link
                + "','linkType':'" + linkType + "','isNew':true}";
    }

    /**
     * act is the status of the answer: this file treats 0 as normal and 1 as a refusal. The table
     * holds A (url link), B (app link) and C (download link), in that order, and the banner holds
     * only B.
     */
    private String mgm(int act) {
        String b = game("com.b", "Game B", "app", "appmarket://details?id=com.b");
        return "{'act':" + act + ",'msg':'m','data':{'ifMoreGameOpen':true,'bannerRolliInterval':3,"
                + "'appBannerData':[" + b + "],'appTableData':[" + game("com.a", "Game A", "url", "http://promo.example/com.a")
                + "," + b + "," + game("com.c", "Game C", "download", "http://promo.example/apk/c.apk") + "]}}";
    }

    @Test
    public void moreGamesLoadsAndTheDialogListsOnlyGamesNotInstalled() {
        // com.b is installed before the start, so the dialog is expected to show only A and C.
        install("com.b");
        answer(MGM, json(mgm(0)));
        startGame();
        assertEquals(1, requests(MGM));
        // Once the list has loaded, query 79 answers "1" and channel query 1107 answers "Y". The
        // refused answer in the next test gives "0" and "N".
        assertEquals("1", WJUtils.cpp_action_retstring(79, ""));
        assertEquals("Y", ChannelUtils.android_call_action_return_string(1107, ""));

        engineCalls(144, "");
        String data = last(144);
        assertTrue(data, data.startsWith("0#$#{") && data.contains("Game C"));

        // Call 19 with "10,20,1,1" shows the button and call 20 hides it. isShown also checks the
        // parents' visibility.
        engineCalls(19, "10,20,1,1");
        MgmButton button = find(activity.getWindow().getDecorView(), MgmButton.class).get(0);
        assertTrue(button.isShown());
        engineCalls(20, "");
        assertFalse(button.isShown());

        // 68/69 only once the engine asks for them with 89
        ReflectionHelpers.setField(WJUtils.getInstance(), "isMoreGameEventCallbackEnabled", false);
        button.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("Game A", "Game C"), titles(dialog));
        dialog.findViewById(R.id.im_mgm_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // last() returns null when no message ends with the id. The dialog therefore opened and
        // closed without sending 68 or 69 while the callback flag was off.
        assertNull(last(68));
        assertNull(last(69));

        WJUtils.cpp_actionvoid(89, "");
        engineCalls(25, "");
        dialog = ShadowDialog.getLatestDialog();
        // After call 89 enables the callbacks, opening the dialog with call 25 sends 68.
        assertTrue(engineGot(0, "", 68));
        // a game installed meanwhile leaves the list
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.c")));
        idle();
        // Game C leaves the list on the broadcast alone, without being installed in the package
        // manager.
        assertEquals(List.of("Game A"), titles(dialog));

        // Drains earlier started activities, so the next read is the link opened by the click.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        click(dialog, "Game A");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://promo.example/com.a", link.getDataString());

        // games removed come back; "app" opens the Huawei store, "download" fetches the APK
        for (String pkg : new String[]{"com.b", "com.c"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        }
        idle();
        // Removing B and C brings both back, and the list keeps the server's order: A, B, C.
        assertEquals(List.of("Game A", "Game B", "Game C"), titles(dialog));
        click(dialog, "Game B");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.appmarket", store.getPackage());
        assertEquals("appmarket://details?id=com.b", store.getDataString());
        click(dialog, "Game C");
        // Polls until the mock server has served the APK once.
        await(() -> requests("/apk/c.apk") == 1);
        dialog.findViewById(R.id.im_mgm_close).performClick();
        idle();
        // Closing now sends 69, because call 89 enabled the callbacks.
        assertTrue(engineGot(0, "", 69));

        // the game may close while the dialog is open
        engineCalls(25, "");
        // The dialog is left open while the activity is destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void moreGamesStaysUnavailableWhenTheServerRefuses() {
        answer(MGM, json(mgm(1)));
        startGame();
        assertEquals(1, requests(MGM));
        assertEquals("0", WJUtils.cpp_action_retstring(79, ""));
        assertEquals("N", ChannelUtils.android_call_action_return_string(1107, ""));
        WJUtils.cpp_actionvoid(144, "");
        engineCalls(19, "10,20,1,1");
        assertNull(last(144));
        assertFalse(find(activity.getWindow().getDecorView(), MgmButton.class).get(0).isShown());
    }

    @Test
    public void theButtonSkipsAGameWithoutIconAndDropsTheNewTagWithTheNewGame() {
        // Game A has an empty icon and isNew false. Game C has its own icon path, so its image
        // request can be counted.
        String a = game("com.a", "Game A", "url", "http://promo.example/com.a").replace("'isNew':true", "'isNew':false")
                .replace("'icon':'" + server.url("/i.png") + "'", "'icon':''");
        String c = game("com.c", "Game C", "url", "http://promo.example/com.c").replace("/i.png", "/c.png");
        answer(MGM, json("{'act':0,'msg':'m','data':{'ifMoreGameOpen':true,'bannerRolliInterval':3,"
                + "'appBannerData':[],'appTableData':[" + a + "," + c + "]}}"));
        startGame();
        engineCalls(19, "10,20,1,1");
        MgmButton button = find(activity.getWindow().getDecorView(), MgmButton.class).get(0);
        // Advances the paused clock so the button can move past A. The request for /c.png shows
        // that it reached Game C.
        idleFor(5000);
        await(() -> requests("/c.png") > 0);
        // The new tag is visible because Game C is marked new.
        assertEquals(View.VISIBLE, button.findViewById(R.id.im_new).getVisibility());

        install("com.c");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.c")));
        idle();
        // Installing Game C and broadcasting the addition takes away the only new game, so the tag
        // is hidden.
        assertEquals(View.GONE, button.findViewById(R.id.im_new).getVisibility());
    }

    @Test
    public void anOpenDialogIsDroppedWhenTheGameIsRecreated() {
        answer(MGM, json(mgm(0)));
        startGame();
        List<?> listeners = ReflectionHelpers.getStaticField(PackagesPool.class, "sChangedListeners");
        // The static listener list is counted before the recreate, to compare against afterwards.
        int registered = listeners.size();
        engineCalls(25, "");
        controller.recreate();
        activity = controller.get();
        idle();
        // After the recreate, no fragment tagged "FenvabexPromoMgm" survives on the new activity.
        assertNull(activity.getFragmentManager().findFragmentByTag("FenvabexPromoMgm"));
        assertEquals("the closed game's more games listen no more", registered, listeners.size());
        engineCalls(25, "");
        // Call 25 on the new activity still opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerSettingsAfterConstructionAndButtonSize() {
        startGame();
        // Under the xhdpi qualifier, qb_px_50 resolves at that density, and the button size must
        // equal that pixel value.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.qb_px_50),
                FenvabexPromo.promoMgm(activity).getButtonSize());

        Banner banner = new Banner(activity);
        banner.setOrientation(Banner.VERTICAL);
        RecyclerView list = (RecyclerView) banner.getChildAt(0);
        // setOrientation is called after construction and must still reach the inner
        // RecyclerView's layout manager.
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        banner.setIndicatorSize(10);
        banner.setEnableIndicator(true);
        PromoMgmGameInfo game = new PromoMgmGameInfo();
        game.setBanPic(server.url("/b.png").toString());
        banner.updateData(List.of(game, game));
        // The indicator gets one dot per entry. The same object passed twice counts as two entries
        // and gives two dots.
        assertEquals("two dots", 2, ((ViewGroup) banner.getChildAt(1)).getChildCount());

        Handler autoPlay = ReflectionHelpers.getField(banner, "mPlayHandler");
        // Message 1000 on mPlayHandler is the pending auto-play step, and switching to
        // MANUAL_SCROLL must remove it.
        assertTrue(autoPlay.hasMessages(1000));
        banner.setScrollMode(Banner.MANUAL_SCROLL);
        assertFalse(autoPlay.hasMessages(1000));
    }

    /**
     * Scans every engine message and keeps the last one ending in "#$#" plus the id. For example,
     * 68 matches a message ending "#$#68". Returns null when none matches.
     */
    private static String last(int actionId) {
        String found = null;
        for (String m : engine()) {
            if (m.endsWith("#$#" + actionId)) {
                found = m;
            }
        }
        return found;
    }

    private static void click(Dialog dialog, String title) {
        for (View row : find(dialog.findViewById(R.id.rv_mgm), View.class)) {
            TextView t = row.findViewById(R.id.tv_title);
            // find() also returns nested views, so only direct children of rv_mgm count as rows.
            // Clicking item_left opens that row's link.
            if (row.getParent() == dialog.findViewById(R.id.rv_mgm) && t != null && t.getText().toString().equals(title)) {
                row.findViewById(R.id.item_left).performClick();
                idle();
                return;
            }
        }
        // Fails the test when no row has the title.
        throw new AssertionError("no " + title);
    }

    private static List<String> titles(Dialog dialog) {
        List<String> titles = new ArrayList<>();
        for (View row : find(dialog.findViewById(R.id.rv_mgm), View.class)) {
            TextView title = row.findViewById(R.id.tv_title);
            // Same direct-child filter as click(), so each row's title is collected once, in
            // screen order.
            if (row.getParent() == dialog.findViewById(R.id.rv_mgm) && title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}

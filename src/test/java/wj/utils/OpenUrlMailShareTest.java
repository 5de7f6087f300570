package wj.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import wj.utils.base.R;

public class OpenUrlMailShareTest extends GameTestBase {

    /**
     * Returns the next Intent the activity started, or null if none started.
     * getNextStartedActivity takes each intent off Robolectric's queue, so every call in the loop
     * below sees only its own intent.
     */
    private Intent engineAsks(int id, String param) {
        engineCalls(id, param);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void urlsOpenInBrowserOrHuaweiStore() {
        startGame();
        Intent web = engineAsks(1, "https://www.example.com/page");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/page", web.getDataString());
        // With no package set, the system picks the browser.
        assertNull(web.getPackage());

        for (String url : new String[]{"market://details?id=any", "appmarket://details?id=any"}) {
            Intent store = engineAsks(1, url);
            assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
            assertEquals("com.huawei.appmarket", store.getPackage());
        }

        // no store app on the device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // store intent never starts and engineAsks returns null.
        assertNull(engineAsks(1, "market://details?id=any"));
        assertEquals(activity.getString(R.string.str_inter_intent_failed, activity.getString(R.string.str_appstore_name_huawei)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mailAndShareCarryTextAndPhotoUri() throws Exception {
        startGame();
        // The photo lives under getExternalFilesDir("game"); assertPhotoUri expects it as a
        // content Uri ending in shot.png.
        File photo = new File(activity.getExternalFilesDir("game"), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        // The param fields are recipient, subject, body and photo path, split at '|'; the chooser
        // carries the mail intent in EXTRA_INTENT.
        Intent chooser = engineAsks(2, "kid@example.com|Hello|Play with me!\n\nhttps://play.google.com/store/apps/details?id=x|"
                + photo.getPath());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"kid@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // not a foreign channel: the Google Play link becomes the store hint
        assertEquals("Play with me!\n请打开“软件商店”搜索“Candy Camp Adventure”。", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertPhotoUri(mail);
        // the link without a blank line before it
        mail = engineAsks(2, "kid@example.com|Hello|Play with me! https://play.google.com/store/apps/details?id=x")
                .getParcelableExtra(Intent.EXTRA_INTENT);
        // With no blank line before the link, the space before it stays and one newline comes
        // before the hint: "Play with me! " + "\n" + hint. In the case above, the two newlines
        // shrank to one.
        assertEquals("Play with me! \n请打开“软件商店”搜索“Candy Camp Adventure”。", mail.getStringExtra(Intent.EXTRA_TEXT));

        engineCalls(8, "_|" + photo.getPath() + "|Look at my picture");
        // Action 8 starts for a result, so its intent comes from the for-result queue and is then
        // used as the request key for receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Look at my picture", share.getStringExtra(Intent.EXTRA_TEXT));
        assertPhotoUri(share);
        // back from sharing
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(engineGot(-1, "sharePhotoCompleted,", 56));
    }

    private static void assertPhotoUri(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", intent.getType());
        assertEquals("content", uri.getScheme());
        assertEquals(BuildConfig.APPLICATION_ID + ".base.gamefileprovider", uri.getAuthority());
        assertEquals("shot.png", uri.getLastPathSegment());
    }
}

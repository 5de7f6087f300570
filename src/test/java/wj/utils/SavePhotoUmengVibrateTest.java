/*
 * Checks photo saving to the gallery, Umeng events and vibration on a device that reports model
 * ELS-AN00. ShadowMobclickAgent replaces the two onEvent overloads of MobclickAgent and keeps each
 * call as one string. MediaStoreProvider, registered under MediaStore.AUTHORITY, records inserted
 * rows and backs every opened file with media.jpg. On Q and later, action 17 inserts a row, writes
 * the image and then sets IS_PENDING to 0. Before Q, action 6 goes through the storage rationale
 * dialog and then the settings dialog. The static lists outlive a test, so events is cleared in
 * device() and rows in onCreate.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;

import com.fenvabex.game.GameTestBase;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import wj.utils.base.R;

/**
 * instrumentedPackages lets Robolectric apply the shadow to the Umeng class, which is not part of
 * the Android SDK.
 */
@Config(shadows = SavePhotoUmengVibrateTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class SavePhotoUmengVibrateTest extends GameTestBase {

    /** Records what the project hands to Umeng. */
    @Implements(value = MobclickAgent.class, isInAndroidSdk = false)
    public static class ShadowMobclickAgent {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, String label) {
            // Label form: id, then a space, then the label, e.g. "level_done ELS-AN00".
            events.add(id + " " + label);
        }

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> map) {
            // Copying into a TreeMap sorts the keys, so the string is stable, e.g.
            // "{device=ELS-AN00, event1=3, event2=win}".
            events.add(id + " " + new TreeMap<>(map));
        }
    }

    /** The device's media store; takes the MIME type "image/*" as Android's does (Robolectric's fake refuses it). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static rows are cleared in onCreate, which runs when setupContentProvider creates the
         * provider.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static File image;

        @Override
        public boolean onCreate() {
            rows.clear();
            image = new File(getContext().getCacheDir(), "media.jpg");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // Every insert returns id 1, and update below ignores the Uri.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every opened Uri reads and writes the same media.jpg, whose length the Q test
            // checks.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The IS_PENDING=0 update is merged into the first inserted row, the one the Q test
            // reads.
            rows.get(0).putAll(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void device() {
        // Set before each test; the Umeng events carry this model as device.
        ShadowBuild.setModel("ELS-AN00");
        ShadowMobclickAgent.events.clear();
    }

    private File photo() throws Exception {
        File photo = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4×4 PNG, so the saved file holds decodable image data.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void savePhotoOnQAndLaterSendsSaveToPhotos() throws Exception {
        // Registered before startGame, so the save resolves MediaStore to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        startGame();
        WJUtils.cpp_actionvoid(17, photo().getPath());
        // Waits until any toast shows, then checks that it is the success message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        ContentValues row = MediaStoreProvider.rows.get(0);
        assertEquals("shot.png", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertTrue(MediaStoreProvider.image.length() > 0);
        // Exactly one event: SaveToPhotos with the device model.
        assertEquals(Arrays.asList("SaveToPhotos {device=ELS-AN00}"), ShadowMobclickAgent.events);
    }

    @Test
    public void savePhotoBeforeQAsksForStorageThenSettings() throws Exception {
        startGame();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PackageManager pm = activity.getPackageManager();
        // With rationale true, the first dialog shows the rationale message instead of asking
        // straight away.
        shadowOf(pm).setShouldShowRequestPermissionRationale(storage, true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so forcing P to take the pre-Q path has to be undone in
        // finally, or later tests would run as P.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            engineCalls(6, photo().getPath());
            assertEquals(activity.getString(R.string.permission_rationale_message), shadowOf(latestAlert()).getMessage());
            clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
            // the player denies for good
            shadowOf(pm).setShouldShowRequestPermissionRationale(storage, false);
            // A denial with the rationale now false counts as final, so the settings dialog
            // follows.
            answerPermission(storage, PackageManager.PERMISSION_DENIED);
            assertEquals(activity.getString(R.string.permission_setting_message), shadowOf(latestAlert()).getMessage());
            clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
            // back from the settings without allowing it (granted, the 35 framework's insertImage would run,
            // which Robolectric cannot decode for: that last step stays untested)
            backFromSetting(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, () -> { });
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Coming back from settings without the permission ends in the failure toast.
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void umengEventsAndVibration() {
        startGame();
        // Only the event id gives the label form with the model; id, 3 and win give the map form.
        // The two records are kept in call order.
        WJUtils.cpp_actionvoid(43, "level_done");
        engineCalls(43, "level_done,3,win");
        assertEquals(Arrays.asList("level_done ELS-AN00", "level_done {device=ELS-AN00, event1=3, event2=win}"),
                ShadowMobclickAgent.events);

        // Action 117 vibrates for 500 ms.
        engineCalls(117, "");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }
}

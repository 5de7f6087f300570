/*
 * Drives the engine's permission action 6001 through its outcomes and checks the answer sent back
 * under 6002 with the caller's id. A held permission gives "Y" with no request, and a fresh grant
 * gives "Y". A denial after the rationale gives "N", and a grant made in the app's settings page
 * gives "Y" after the return. The second test checks that two requests queued before the main
 * thread runs are each answered under their own callback id.
 */
package com.fenvabex.utils.permission;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wj.utils.WJUtils;

public class PermissionRequestTest extends GameTestBase {

    @Test
    public void grantedDeniedAndAlwaysDeniedThenSettings() {
        startGame();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        engineCalls(6001, 1, Manifest.permission.CAMERA);
        assertTrue(engineGot(1, "Y", 6002));
        // The permission is already held, so no system request may be started.
        assertNull("nothing to ask", shadowOf(activity).getNextStartedActivity());

        // RECORD_AUDIO is not yet held, so a system request is made, and answerPermission grants
        // it.
        engineCalls(6001, 2, Manifest.permission.RECORD_AUDIO);
        answerPermission(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertTrue(engineGot(2, "Y", 6002));

        // denied before: the rationale first, then the system asks again and the player denies
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        engineCalls(6001, 3, Manifest.permission.READ_CONTACTS);
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        answerPermission(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        assertTrue(engineGot(3, "N", 6002));

        // always denied: the settings dialog, the app's settings, the answer after coming back
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        // With no rationale to show, a denial leads to the settings dialog. Its positive button
        // opens the app details page, where the grant is made before coming back.
        engineCalls(6001, 4, Manifest.permission.READ_CONTACTS);
        answerPermission(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        backFromSetting(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                () -> shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS));
        assertTrue(engineGot(4, "Y", 6002));
    }

    @Test
    public void eachActionAnswersWithItsOwnCallbackId() {
        startGame();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the game thread asks twice before the main thread handles the first
        WJUtils.cpp_actionvoid_callback(6001, 1, Manifest.permission.CAMERA);
        // Both requests are pending before idle() runs the main thread. If only one callback id
        // were kept, the first would never be answered with id 1.
        WJUtils.cpp_actionvoid_callback(6001, 2, Manifest.permission.CAMERA);
        idle();
        assertTrue(engineGot(1, "Y", 6002));
        assertTrue(engineGot(2, "Y", 6002));
    }
}

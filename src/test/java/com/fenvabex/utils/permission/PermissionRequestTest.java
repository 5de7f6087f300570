package com.fenvabex.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import wj.utils.WJUtils;

public class PermissionRequestTest extends GameTestBase {

    /** The bridge activity the request started, after the player answered the system dialog. */
    private void answerSystemDialog(String permission, int result) {
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), bridge.getComponent().getClassName());
        PermissionActivity perm = Robolectric.buildActivity(PermissionActivity.class, bridge).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(perm).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        perm.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void grantedDeniedAndAlwaysDeniedThenSettings() {
        startGame();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WJUtils.cpp_actionvoid_callback(6001, 1, Manifest.permission.CAMERA);
        idle();
        assertTrue(engineGot(1, "Y", 6002));
        assertNull("nothing to ask", shadowOf(activity).getNextStartedActivity());

        WJUtils.cpp_actionvoid_callback(6001, 2, Manifest.permission.RECORD_AUDIO);
        idle();
        answerSystemDialog(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertTrue(engineGot(2, "Y", 6002));

        // denied before: the rationale first, then the system asks again and the player denies
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        WJUtils.cpp_actionvoid_callback(6001, 3, Manifest.permission.READ_CONTACTS);
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        answerSystemDialog(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        assertTrue(engineGot(3, "N", 6002));

        // always denied: the settings dialog, the app's settings, the answer after coming back
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        WJUtils.cpp_actionvoid_callback(6001, 4, Manifest.permission.READ_CONTACTS);
        idle();
        answerSystemDialog(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        PermissionActivity settingsBridge = Robolectric.buildActivity(PermissionActivity.class, bridge).setup().get();
        ShadowActivity.IntentForResult settings = shadowOf(settingsBridge).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(settingsBridge).receiveResult(settings.intent, 0, null);
        idle();
        assertTrue(engineGot(4, "Y", 6002));
    }
}

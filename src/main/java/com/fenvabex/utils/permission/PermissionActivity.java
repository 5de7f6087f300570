/*
 * Runs one permission, settings or install-source request from a short-lived Activity, so a plain
 * Context can also start one. start stores the callback in a static field and launches the
 * Activity with mode and permissions as extras. onCreate picks the request by mode, and the
 * result, or an immediate fallback, calls done. done clears the callback, finishes and runs it.
 * Because the field is static, a second start before the first finishes replaces the first
 * callback.
 */
package com.fenvabex.utils.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvabex.utils.LogUtils;

/**
 * Translucent bridge: requests runtime permissions, or opens the app's settings / the "install unknown apps"
 * screen, then runs the caller's callback once and finishes.
 */
public final class PermissionActivity extends Activity {
    static final int MODE_PERMISSION = 1;
    static final int MODE_SETTING = 2;
    static final int MODE_INSTALL = 3;
    private static final String KEY_MODE = "mode";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x5e7;

    private static Runnable sCallback;

    static void start(Context context, int mode, String[] permissions, Runnable callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(KEY_MODE, mode)
                .putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a non-Activity Context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while waiting: the result still arrives
        }
        int mode = getIntent().getIntExtra(KEY_MODE, 0);
        Uri pkg = Uri.fromParts("package", getPackageName(), null);
        try {
            // Runtime requests exist only from API 23 and the unknown-sources screen only from API
            // 26. Below those, or for an unknown mode, the request ends at once through done.
            if (mode == MODE_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
            } else if (mode == MODE_SETTING) {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg), REQUEST_CODE);
            } else if (mode == MODE_INSTALL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, pkg), REQUEST_CODE);
            } else {
                done();
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.W("open settings failed: " + e.getMessage());
            done();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        done();
    }

    private void done() {
        // The field is cleared before running, so the callback runs at most once even if a second
        // result arrives.
        Runnable callback = sCallback;
        sCallback = null;
        finish();
        if (callback != null) {
            callback.run();
        }
    }
}

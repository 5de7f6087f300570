/*
 * Opens the app's settings page through PermissionActivity. The comeback action runs once that
 * screen returns or cannot be opened.
 */
package com.fenvabex.utils.permission;

import android.content.Context;

/**
 * Opens the app's system settings screen; onComeback runs when the user returns.
 */
public class Setting {
    private final Context context;
    private Action comeback;

    public interface Action {
        void onAction();
    }

    Setting(Context context) {
        this.context = context;
    }

    public Setting onComeback(Action comeback) {
        this.comeback = comeback;
        return this;
    }

    public void start() {
        PermissionActivity.start(context, PermissionActivity.MODE_SETTING, null, () -> {
            // The field is read when the callback runs, so a comeback set after start still takes
            // effect.
            if (comeback != null) {
                comeback.onAction();
            }
        });
    }
}

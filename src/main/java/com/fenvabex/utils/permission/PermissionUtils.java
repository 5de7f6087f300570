/*
 * Builds permission requests as fluent chains. with leads to a RuntimeRequest for runtime
 * permissions, a Setting for the settings screen, or an InstallRequest for the unknown-sources
 * permission. Each one launches PermissionActivity and acts in its callback. A RuntimeRequest
 * first checks which permissions are still denied and may show a Rationale that later calls
 * execute or cancel. It reports either the full requested list as granted or only the denied ones.
 */
package com.fenvabex.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions, the app's settings screen and the "install unknown apps" permission:
 * PermissionUtils.with(context).runtime().permission(..).rationale(..).onGranted(..).onDenied(..).start().
 */
public final class PermissionUtils {

    public static Options with(Context context) {
        return new Options(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // True for an empty argument list, since nothing is denied.
        return denied(context, permissions).isEmpty();
    }

    /** Denied and the system will not ask again (needs an Activity; false for a plain Context). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : deniedPermissions) {
            // Denied with no rationale offered means the system will not ask again; before any
            // request the system also offers no rationale, so the answer is meaningful only after
            // a denial.
            if (!hasPermissions(context, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checks this process's pid and uid, keeping input order and duplicates.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public RuntimeOption runtime() {
            return new RuntimeOption(context);
        }

        public InstallRequest install() {
            return new InstallRequest(context);
        }
    }

    public static class RuntimeOption {
        private final Context context;

        RuntimeOption(Context context) {
            this.context = context;
        }

        public RuntimeRequest permission(String... permissions) {
            return new RuntimeRequest(context, permissions);
        }

        public Setting setting() {
            return new Setting(context);
        }
    }

    public static class RuntimeRequest implements RequestExecutor {
        private final Context context;
        private final String[] permissions;
        /**
         * Optional; without it start goes straight to the system request.
         */
        private Rationale<List<String>> rationale;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        RuntimeRequest(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public RuntimeRequest rationale(Rationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public RuntimeRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public RuntimeRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            List<String> deniedList = denied(context, permissions);
            // Everything already granted: onGranted runs at once without opening
            // PermissionActivity.
            if (deniedList.isEmpty()) {
                finish(deniedList);
            } else if (rationale != null && shouldShowRationale(deniedList)) {
                rationale.showRationale(context, deniedList, this);
            } else {
                execute();
            }
        }

        @Override
        public void execute() {
            // Requests the full list again, not only the denied ones. The callback re-checks
            // grants instead of reading the result arrays.
            PermissionActivity.start(context, PermissionActivity.MODE_PERMISSION, permissions,
                    () -> finish(denied(context, permissions)));
        }

        @Override
        public void cancel() {
            // Re-checks grants and reports the denied ones, normally reaching onDenied.
            finish(denied(context, permissions));
        }

        private boolean shouldShowRationale(List<String> deniedList) {
            // Without an Activity, or below API 23, no rationale is shown.
            if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            for (String permission : deniedList) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }

        private void finish(List<String> deniedList) {
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    // The caller gets the full requested list as a fixed-size view of the array. A
                    // null callback drops the result.
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }

    /**
     * Asks for the unknown-sources install permission and hands the stored file to onGranted once
     * installs are allowed.
     */
    public static class InstallRequest {
        private final Context context;
        private File file;
        private Action<File> granted;

        InstallRequest(Context context) {
            this.context = context;
        }

        public InstallRequest file(File file) {
            this.file = file;
            return this;
        }

        public InstallRequest onGranted(Action<File> granted) {
            this.granted = granted;
            return this;
        }

        public void start() {
            if (canInstall()) {
                granted();
            } else {
                // The check runs again when the user comes back. If installs are still refused
                // nothing is reported, since there is no denied callback.
                PermissionActivity.start(context, PermissionActivity.MODE_INSTALL, null, () -> {
                    if (canInstall()) {
                        granted();
                    }
                });
            }
        }

        private boolean canInstall() {
            // Below API 26 installs need no separate grant.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || context.getPackageManager().canRequestPackageInstalls();
        }

        private void granted() {
            if (granted != null) {
                granted.onAction(file);
            }
        }
    }
}

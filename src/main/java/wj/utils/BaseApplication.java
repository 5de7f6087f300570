/*
 * Initialises AppInfoUtils in every process the app runs in, then adds one to a launch count in
 * SPUtils, but only in the main process, which is found by comparing the current process name with
 * the package name.
 */
package wj.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.SPUtils;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfoUtils.init(this);
        if (getPackageName().equals(getCurrentProcessName())) {
            onCreateOnlyInMainProcess();
        }
    }

    public void onCreateOnlyInMainProcess() {
        // Umeng reads UMENG_APPKEY / UMENG_CHANNEL from the manifest itself
        SPUtils sp = SPUtils.getInstance();
        // The count is read with 0 as default, so the first launch in the main process stores 1.
        sp.put("open_count", sp.getInt("open_count", 0) + 1);
    }

    private String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When the running-process list is unavailable or holds no entry for this pid, the package
        // name is returned, so onCreate treats the process as the main one.
        return getPackageName();
    }
}

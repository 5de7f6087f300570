/* Stand-in for HMS JOS (not served): JOS clients.
 * Test switch: JosApps.sHasUpdate (default false = no update). checkAppUpdate calls back onUpdateInfo
 * (posted on the main looper) with an Intent that carries an ApkUpgradeInfo under
 * "updatesdk_update_info" only when sHasUpdate is true.
 * Test state: JosApps.sUpdateDialogCount counts showUpdateDialog calls. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class JosApps {
    public static boolean sHasUpdate = false;
    public static int sUpdateDialogCount = 0;

    private static final AppUpdateClient UPDATE_CLIENT = new AppUpdateClient() {
        @Override
        public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
            Intent intent = new Intent();
            if (sHasUpdate) {
                intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo());
            }
            new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
        }

        @Override
        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            sUpdateDialogCount++;
            Log.i("JosApps", "showUpdateDialog force=" + forceUpdate);
        }
    };

    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return UPDATE_CLIENT;
    }

    public static JosAppsClient getJosAppsClient(Activity activity, SignInHuaweiId signInHuaweiId) {
        return () -> Log.i("JosApps", "JosAppsClient init");
    }
}

/*
 * Shows short toasts from any thread by running the Toast call on the main looper.
 */
package com.fenvabex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        runOnMain(() -> Toast.makeText(AppInfoUtils.getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        runOnMain(() -> Toast.makeText(AppInfoUtils.getContext(), resId, Toast.LENGTH_SHORT).show());
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the toast shows at once; from other threads it is posted to the main
        // looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

/*
 * Receives void actions as an integer code plus a string parameter, logs them and posts them to
 * the main thread. Code 2000 turns the parameter into a ChartboostLevel and passes it to the
 * listener set by addAdJniListener; destroy clears that listener.
 */
package com.fenvabex.jni;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdUtils {
    public static final int ACTION_VOID_SHOW_CHARTBOOST = 2000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static JNIAdHandler jniListener;

    public static void addAdJniListener(JNIAdHandler listener) {
        jniListener = listener;
    }

    public static void destroy() {
        jniListener = null;
    }


    public static void android_call_action_void(final int actionType, final String param) {
        Log.i("adUtils", "android_call_action_void: " + actionType + " " + param);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (actionType) {
                        case ACTION_VOID_SHOW_CHARTBOOST:
                            try {
                                if (param != null) {
                                    // The parameter is a level index, so "1" gives
                                    // LEVEL_CLICK_PLAY_BUTTON. Non-numeric text or an index
                                    // outside 0 to 5 throws, and the exception is only printed.
                                    ChartboostLevel level = ChartboostLevel.getLevel(Integer.parseInt(param));
                                    // The listener is read when the runnable runs, not when it is
                                    // posted, so a destroy call in between drops the action.
                                    if (jniListener != null)
                                        jniListener.showChartboost(level);
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }
}

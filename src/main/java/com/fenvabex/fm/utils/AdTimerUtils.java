/*
 * Runs repeating callbacks on the main thread, one per tag, starting with an immediate first call.
 * Starting a tag replaces any timer already running under it. Cancelling removes the tag from the
 * registry, so intervalTaskRunning then reports false.
 */
package com.fenvabex.fm.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * <br>Description: 按 tag 管理的循环计时器（主线程），启动后立即执行第一次
 */

public final class AdTimerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<Object, Runnable> TASKS = new HashMap<>();

    private AdTimerUtils() {
    }

    public static void timerInterval(final Object tag, int seconds, final AdNext next) {
        cancelByTag(tag);
        // The long multiply keeps large second counts from overflowing int; for example 5 gives
        // 5000, and 0 re-posts with no delay.
        final long period = seconds * 1000L;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Re-posting before onTick lets a callback that cancels its own tag also remove
                // the run just queued.
                HANDLER.postDelayed(this, period);
                next.onTick(period);
            }
        };
        TASKS.put(tag, task);
        HANDLER.post(task);
    }

    public static boolean intervalTaskRunning(Object tag) {
        return TASKS.containsKey(tag);
    }

    public static void cancelByTag(Object tag) {
        Runnable task = TASKS.remove(tag);
        if (task != null) HANDLER.removeCallbacks(task);
    }

    public interface AdNext {
        /**
         * @param millisUntilFinished 距下一次执行的毫秒数
         */
        void onTick(long millisUntilFinished);
    }
}

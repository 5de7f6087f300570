/*
 * Keeps these values in plain static fields, so both start at 0 in each new process; plus and
 * updateLastShowTime are separate calls a caller makes at each show.
 */
package wj.utils;

/**
 * 进程内插屏展示次数和最后展示时间
 */
public final class ExposureCounter {
    private static int sShowCount;
    private static long sLastShowTime;

    private ExposureCounter() {
    }

    public static void plus() {
        sShowCount++;
    }

    public static int getShowCount() {
        return sShowCount;
    }

    public static long getLastShowTime() {
        return sLastShowTime;
    }

    public static void updateLastShowTime() {
        sLastShowTime = System.currentTimeMillis();
    }
}

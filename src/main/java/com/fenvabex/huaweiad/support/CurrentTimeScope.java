/*
 * Tells whether the current wall-clock time falls inside a daily window given as hour and minute.
 * The window may cross midnight. It builds today's start and end from the current time, replacing
 * only the hour and minute. It compares them to the current time with the Android Time API, whose
 * before and after checks make both ends inclusive.
 */
package com.fenvabex.huaweiad.support;

import android.text.format.Time;

/**
 * 实时判断 类
 */
public class CurrentTimeScope {

    /**
     * 判断现在的时间是否在某段时间内，精确到分钟
     *
     * @param beginHour   开始的小时(24小时制)
     * @param beginMinute 开始的分钟数
     * @param endHour     结束的小时
     * @param endMinute   结束的分钟
     * @return 现在是否在该时间段内
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMinute;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMinute;

        // A start not earlier than the end means the window wraps past midnight. Begin 22:00 and
        // end 06:00 gives two spans: yesterday 22:00 to today 06:00, or from today 22:00 on. Equal
        // begin and end, such as 08:00 to 08:00, also lands here, and one of the two spans then
        // always holds, so the result is true.
        if (!startTime.before(endTime)) {
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime);
            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            // This covers the second span, from today's start time onward, which the first test
            // misses.
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            result = !now.before(startTime) && !now.after(endTime);
        }
        return result;
    }


}

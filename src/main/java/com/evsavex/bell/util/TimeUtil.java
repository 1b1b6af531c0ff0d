/*
 * Formats and compares timestamps for display. It converts between epoch milliseconds and
 * "yyyy-MM-dd HH:mm:ss" text, turns elapsed time into relative labels, and tests whether a time
 * falls in a recent window. It also renders playback durations as clock strings and checks whether
 * the wall-clock time lies in a daily hour:minute range. Every method is static and builds its own
 * SimpleDateFormat, so calls share no state. HOUR and DAY are in seconds, and each elapsed-time
 * check divides its millisecond difference by 1000 before comparing.
 */
package com.evsavex.bell.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description: 时间工具类
 */
public class TimeUtil {
    /**
     * Seconds, not milliseconds; it is compared against elapsed times that were already divided by
     * 1000.
     */
    public final static int HOUR = 3600;
    public final static int DAY = 24 * HOUR;

    /**
     * Uses the device's default time zone, so the same instant prints differently on devices in
     * different zones.
     */
    public static String timeFormat(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }

    public static long timeFormat(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails, this pre-set new Date() is kept, so unparseable text yields the
        // current time instead of an exception.
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getRefreshTime(long time) {
        long current = System.currentTimeMillis();
        // Whole seconds elapsed; a future time gives a negative value, which lands in the first
        // branch.
        Long pass = (current - time) / 1000;
        String result;
        // Under 180 seconds shows the "just now" label. For example, 600 s gives 600/60 = "10分钟前"
        // and 5400 s gives 5400/3600 = "1小时前", with integer division dropping the remainder.
        if (pass < 60 * 3) {
            result = "刚刚";
        } else if (60 * 3 <= pass && pass < HOUR) {
            result = pass / 60 + "分钟前";
        } else if (HOUR <= pass && pass < DAY) {
            result = pass / HOUR + "小时前";
        } else {
            // A day or more ago falls back to the absolute timestamp.
            result = timeFormat(time);
        }
        return result;
    }

    public static boolean isRecent(long time) {
        long current = System.currentTimeMillis();
        Long pass = (current - time) / 1000;

        // True for anything up to one hour old, and for any future time, since pass is then
        // negative.
        return pass <= HOUR;
    }

    /**
     * Parses a date-only string, so the comparison is against local midnight of that day. For
     * example, a date two days back checked at 15:00 gives 226800 s, which is within 259200 s, so
     * the result is true.
     */
    public static boolean isRecentLyData(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Stays 0 when parsing fails, which makes pass the seconds since the epoch, far over three
        // days, so unparseable input returns false.
        long times = 0;
        try {
            times = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long current = System.currentTimeMillis();
        Long pass = (current - times) / 1000;


       return pass <= DAY * 3;
    }

    public static boolean isTodayData(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Tests the last 24 hours from now rather than the same calendar date. A parse failure
        // leaves 0 here and so returns false.
        long times = 0;
        try {
            times = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long current = System.currentTimeMillis();
        Long pass = (current - times) / 1000;

        return pass <= DAY;
    }

    /**
     * Formats a duration by treating the millisecond count as an instant in GMT, so the clock
     * fields read as elapsed time. For example, 3,725,000 ms shows hours and gives "01:02:05", and
     * 125,000 ms gives "02:05". A day or more wraps, because HH is the hour of the day.
     */
    public static String getTime(int timeMs) {
        SimpleDateFormat format;
        if (getTimeShow(timeMs)) {
            format = new SimpleDateFormat("HH:mm:ss");
        } else {
            format = new SimpleDateFormat("mm:ss");
        }
        // Without the GMT zone, the device's offset would be added to the duration.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(timeMs);
    }

    /**
     * 根据播放毫秒时间 决定界面的展示
     * 0默认不展示小时 有小时的显示小时
     */
    public static boolean getTimeShow(int timeMs) {
        timeMs = timeMs / 1000;
        // One second or less never shows hours. Beyond that, hours show from 3600 s on, so
        // 3,599,999 ms gives 3599 s and false.
        if (timeMs <= 1) {

            return false;
        }
        timeMs = timeMs / 3600;
        return timeMs > 0;
    }

    public static String getTime(long time) {
        // Whole seconds, truncated; anything at or below 1 s, including 0 and negatives, prints
        // "00:01".
        time = time / 1000;
        String result = "";
        if (time <= 1) {
            result = "00:01";
        } else if (1 < time && time < 10) {
            result = "00:0" + time;
        } else if (10 <= time && time < 60) {
            result = "00:" + time;
        } else if (60 <= time && time < 600) {
            if (time%60 < 10) {
                result = "0" + time / 60 + ":0" + time % 60;
            } else {
                result = "0" + time / 60 + ":" + time % 60;
            }
        } else if (600 <= time && time < 6000) {
            if (time%60 < 10) {
                result = time / 60 + ":0" + time % 60;
            } else {
                result = time / 60 + ":" + time % 60;
            }
        } else {
            result = "99:99";
        }
        return result;
    }

    // 毫秒值转时分秒
    public static String calculatTime(int strTime) {
        String result = "";

        // Peels off whole hours, then minutes, then seconds by subtracting each larger unit. For
        // example, 3,725,000 ms gives 1 h with 125,000 ms left, then 2 min with 5,000 ms left,
        // then 5 s, printed "01:02:05".
        int toHour = strTime / (1000 * 60 * 60);
        int laxHour = strTime - toHour * 60 * 60 * 1000;

        int toMinute = laxHour / (1000 * 60);
        int laxMinute = laxHour - toMinute * 60 * 1000;
        int secondly = laxMinute / 1000;
        if (secondly >= 60) {
            secondly = secondly % 60;
            toMinute = secondly / 60 + toMinute;
        }
        if (toMinute >= 60) {
            toMinute = toMinute % 60;
            toHour = toMinute / 60 + toHour;
        }
        // Pads to two digits only below 10, so 100 hours or more print three digits.
        String stringHour = toHour < 10 ? "0" + String.valueOf(toHour) : String.valueOf(toHour);
        String stringMinute = toMinute < 10 ? "0" + String.valueOf(toMinute) : String.valueOf(toMinute);
        String stringSecondly = secondly < 10 ? "0" + String.valueOf(secondly) : String.valueOf(secondly);
        result = stringHour + ":" + stringMinute + ":" + stringSecondly;
        return result;
    }

    /**
     * 判断当前时间是否在某个区间 不受日期影响
     */
    public static boolean isCurrentInTimeScope(int startH, int startM,
                                               int endH, int endM) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTimeMillis);
        // Start and end copy today's date and the current seconds, with only hour and minute
        // replaced, so all three times fall on the same day.
        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = startH;
        startTime.minute = startM;
        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endH;
        endTime.minute = endM;
        // A start not before the end is treated as spanning midnight. Equal start and end
        // therefore match the whole day, since now is either before today's end or at or after
        // today's start.
        if (!startTime.before(endTime)) {
            // 跨天的特殊情况(比如22:00-05:00)
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            // For 22:00-05:00 at 03:00, now lies between yesterday 22:00 and today 05:00, so this
            // is true. At 23:30 it is false here, and the next check catches it.
            result = !now.before(startTime) && !now.after(endTime); // 当前时间在昨天的时间区间范围内
            Time startTimeInThisDay = new Time();
            // Moves the start that was shifted back a day forward again, giving today's start
            // time.
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true; // 当前时间在今天的时间区间范围内
            }
        } else {
            // 普通情况(比如 08:00 - 14:00)
            result = !now.before(startTime) && !now.after(endTime); // 当前时间在同一天的时间区间范围内
        }
        return result;
    }
}

package com.evsavex.bell.util;

import java.util.Locale;

/**
 * Display forms for byte sizes and popularity counts.
 */
public class IntChangeToKB {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Bytes to the largest fitting unit with two decimals. Example: 1,572,864 gives "1.50MB",
     * 512 gives "512B".
     */
    public static String byteConvertToGBMBKB(long size) {
        if (size >= GB) {
            return String.format(Locale.US, "%.2fGB", (double) size / GB);
        } else if (size >= MB) {
            return String.format(Locale.US, "%.2fMB", (double) size / MB);
        } else if (size >= KB) {
            return String.format(Locale.US, "%.2fKB", (double) size / KB);
        }
        return size + "B";
    }

    /**
     * 人气、喜欢数等列表中的数量。Below 10,000 the plain number; above that one decimal with 万 or
     * 亿, a trailing ".0" dropped. Example: 9999 gives "9999", 12,345 gives "1.2万", 50,000 gives
     * "5万".
     */
    public static String rqConvert(long count) {
        return convert(count, 1);
    }

    /**
     * 主页人气：the same units with two decimals, e.g. 12,345 gives "1.23万".
     */
    public static String rqConvertHome(long count) {
        return convert(count, 2);
    }

    private static String convert(long count, int decimals) {
        if (count < 10000L) {
            return String.valueOf(count);
        }
        String unit;
        double value;
        if (count < 100000000L) {
            unit = "万";
            value = count / 10000.0;
        } else {
            unit = "亿";
            value = count / 100000000.0;
        }
        // Truncated, not rounded, so 19,999 shows "1.9万" and never "2万" early.
        double factor = Math.pow(10, decimals);
        long step = (count < 100000000L ? 10000L : 100000000L) / (long) factor;
        value = (count / step) / factor;
        String text = String.format(Locale.US, "%." + decimals + "f", value);
        // "5.00" -> "5", "1.20" -> "1.2"
        if (text.indexOf('.') >= 0) {
            text = text.replaceAll("0+$", "");
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text + unit;
    }
}

/*
 * Formats epoch milliseconds with a pattern given by the caller, through one shared
 * SimpleDateFormat, and records the current time in lastTime.
 */
package com.lb.library;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明 ： 时间相关工具类
 *
 */
public final class TimeUtil {

    private static long lastTime = 0;
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    public static String formatTime(long millis, String format) {
        // applyPattern changes the shared formatter for every later call, so each call sets its
        // own pattern first.
        formatter.applyPattern(format);
        return formatter.format(new Date(millis));
    }

    public static void recordTime() {
        lastTime = System.currentTimeMillis();
    }

}

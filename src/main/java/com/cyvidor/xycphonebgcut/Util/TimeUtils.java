/*
 * Builds time-based strings: a unique ID from the current millisecond plus a process-wide counter,
 * and the current day as yyyy-MM-dd.
 */
package com.cyvidor.xycphonebgcut.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeUtils {
    /**
     * Never reset and atomic, so IDs made in the same millisecond, even on different threads,
     * still differ by their suffix.
     */
    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * 时间加序号，每次调用都不同
     */
    public static String createID() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + sCount.incrementAndGet();
    }

    /**
     * 当天日期，如 2026-12-17
     */
    public static String getAlarmTimeDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}

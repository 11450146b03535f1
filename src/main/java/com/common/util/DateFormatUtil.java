/*
 * Formats epoch milliseconds in the device's default time zone, creating a new formatter on each
 * call so no SimpleDateFormat is shared between threads.
 */
package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    /** yyyy-MM-dd HH:mm */
    public static String getDateTimeToyMdHm(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}

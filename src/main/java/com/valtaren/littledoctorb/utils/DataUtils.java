/*
 * Formats millisecond timestamps in the device's default time zone, either as date plus minutes or
 * as date only. A new formatter is made per call, so no formatter is shared between threads.
 */
package com.valtaren.littledoctorb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（毫秒）转字符串
 */
public class DataUtils {
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String getDateToString01(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}

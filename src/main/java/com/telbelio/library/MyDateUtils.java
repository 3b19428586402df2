/*
 * Parses yyyy-MM-dd strings, moves them by whole calendar days, and formats the result in the same
 * pattern.
 */
package com.telbelio.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateUtils {
    public static String getDateBeforeSomeDays(String targetTime, int n) throws ParseException {
        // 参数时间
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Parsing uses the default time zone; text that does not match the pattern throws
        // ParseException to the caller.
        calendar.setTime(ft.parse(targetTime));


        // 现在计算：按日历天数，跨夏令时也不差一天
        calendar.add(Calendar.DATE, -n);

        return ft.format(calendar.getTime());
    }
    public static String getDateAfterSomeDays(String targetTime, int n) throws ParseException {
        // 参数时间
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ft.parse(targetTime));


         // 现在计算：按日历天数
        calendar.add(Calendar.DATE, n);

        return ft.format(calendar.getTime());
    }
    /**
     * Today's date in the device's default time zone.
     */
    public static String getNowDateString() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(dNow);
    }
}

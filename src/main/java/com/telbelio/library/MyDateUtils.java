package com.telbelio.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtils {
    /**
     * targetTime must be yyyy-MM-dd, or ParseException is thrown. A negative n moves the date
     * forward instead.
     */
    public static String getDateBeforeSomeDays(String targetTime, int n) throws ParseException {
        // 参数时间
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        long targetTimeStr = ft.parse(targetTime).getTime();


        // 现在计算
        long newTimeStr = targetTimeStr - n * 24L * 60 * 60 * 1000;

        return ft.format(newTimeStr);
    }
    /**
     * Mirrors the method above. A negative n moves the date backward.
     */
    public static String getDateAfterSomeDays(String targetTime, int n) throws ParseException {
        // 参数时间
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        long targetTimeStr = ft.parse(targetTime).getTime();


         // 现在计算
        long newTimeStr = targetTimeStr + n * 24L * 60 * 60 * 1000;

        return ft.format(newTimeStr);
    }
    public static String getNowDateString() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(dNow);
    }
}

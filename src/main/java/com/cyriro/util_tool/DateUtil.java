package com.cyriro.util_tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The backend sends created_at as "yyyy-MM-dd HH:mm:ss" in local time.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 距现在的时间：刚刚、N分钟前、N小时前、N天前，再早显示日期。A time that can't be read is
     * returned as it is.
     */
    public static String getStatus(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (Exception e) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + "小时前";
        } else if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天前";
        }
        return time.substring(0, 10);
    }
}

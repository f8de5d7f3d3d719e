package com.cyriro.util_tool;

public class StringUtils {

    /**
     * 中国大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }

    public static boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumber(String str) {
        return str.matches("-?\\d+");
    }

    /**
     * The text between the first open and the first close after it, or null when either is
     * missing.
     */
    public static String substringBetween(String str, String open, String close) {
        int start = str.indexOf(open);
        if (start == -1) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        if (end == -1) {
            return null;
        }
        return str.substring(start + open.length(), end);
    }
}

/*
 * Static helpers that format floating-point values with exactly two decimal places and parse
 * numeric strings, giving zero for null input.
 */
package com.ixvetro.app.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** 将 double 类型的数值转换成保留两位小数点的字符串 */
    public static String doubleFormat2String(double d) {

        // The "0.00" pattern always prints two decimals, padding or rounding as needed: 1.5
        // becomes "1.50" and 3.456 becomes "3.46".
        DecimalFormat f = new DecimalFormat("0.00");
        return f.format(d);
    }

    /** 将 float 类型的数值转换成保留两位小数点的字符串 */
    public static String floatFormat2String(float f) {

        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(f);
    }

    public static double parseDouble(String doubleStr) {
        // Only null maps to 0; empty or non-numeric text still makes the parse throw
        // NumberFormatException.
        if (doubleStr == null) {
            return 0;
        } else {
            return Double.parseDouble(doubleStr);
        }
    }

    public static int parseInteger(String intStr) {
        if (intStr == null) {
            return 0;
        } else {
            return Integer.parseInt(intStr);
        }
    }

    public static long parseLong(String longStr) {
        if (longStr == null) {
            return 0L;
        } else {
            return Long.parseLong(longStr);
        }
    }

}

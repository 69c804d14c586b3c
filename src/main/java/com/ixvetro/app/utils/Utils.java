/*
 * Stateless static helpers for formatting prices, matching phone numbers and extracting numbers
 * with precompiled regular expressions, checking the network and writing the clipboard through
 * system services, reading the app's version name, describing the device, and reading an asset
 * file as text. Each method works only on its arguments, except getContext, which returns
 * CNiaoApplication.sContext.
 */
package com.ixvetro.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ixvetro.CNiaoApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utils {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 字符串中的第一个数字，如 "￥12.50" 中的 12.50 */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * 价格保留两位小数（四舍五入），如 12.5 得 "12.50"，0.125 得 "0.13"
     */
    public static String formatPrice(double price) {
        // BigDecimal.valueOf goes through Double.toString, so 0.125 stays exactly 0.125 and
        // HALF_UP rounds it to 0.13; toPlainString keeps the trailing zero in 12.50 and never uses
        // exponent notation.
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 是否是手机号
     */
    public static boolean isPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Surrounding whitespace is trimmed first, so an 11-digit number with spaces around it
        // still matches. The pattern needs a 1, then a digit from 3 to 9, then nine more digits.
        return PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前应用的版本名，读不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives an empty string, the same as a failed lookup
            // below, so callers get "" rather than null in both cases.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 手机信息：厂商、型号和系统版本
     */
    public static String getPhoneInfo() {
        return "手机型号:" + Build.MANUFACTURER + " " + Build.MODEL
                + "  Android版本:" + Build.VERSION.RELEASE
                + "  SDK:" + Build.VERSION.SDK_INT;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // A null text becomes an empty clip; "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    /**
     * 取字符串中的第一个数字，没有数字时为 0，如 "￥12.50元" 得 12.5
     */
    public static float getFloatFromStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0f;
        }
        Matcher matcher = NUMBER.matcher(str);
        // find takes the first match anywhere in the string, so "abc-3.5x7" gives -3.5. A dot with
        // no digits after it, as in "12.", leaves only 12 in the match.
        if (matcher.find()) {
            return Float.parseFloat(matcher.group());
        }
        return 0f;
    }

    /**
     * 全局的 Application Context
     */
    public static Context getContext() {
        return CNiaoApplication.sContext;
    }

    /**
     * 读取 assets 下的文本文件（UTF-8）
     */
    public static String getJson(Context context, String fileName) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStream in = context.getAssets().open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets '\n' added back; "\r\n"
                // endings come out as "\n", and a non-empty file always ends in a newline.
                builder.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the wrapped asset stream, even when readLine throws.
            reader.close();
        }
        return builder.toString();
    }
}

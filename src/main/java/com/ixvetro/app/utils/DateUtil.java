/*
 * Static helpers that format dates with SimpleDateFormat, shift them with Calendar, parse
 * yyyy-MM-dd text and count whole days between millisecond times. Each call builds its own
 * formatter in the default time zone and locale, and the calls share no state.
 */
package com.ixvetro.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static String[] getDateAndTime(Date date) throws Exception {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = sf.format(date);
		// Splits at the single space in the pattern, giving the yyyy-MM-dd part first and the
		// HH:mm:ss part second.
		String[] result = s.split(" ");
		return result;
	}

	public static String getDate(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = sf.format(date);
		String[] result = s.split(" ");
		return result[0];
	}

	public static String getDateYYMMDD(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
		String tmp = sf.format(date);
		return tmp;
	}

	/***
	 * 把日期格式化为yyyy-MM-dd，用于控件的显示
	 */
	public static String getDateYYYYMMDD(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String tmp = sf.format(date);
		return tmp;
	}

	public static String getDateYYYYMMDD(long time) {
		Date date = new Date(time);
		// Unlike the Date overload, this pattern includes the time of day.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tmp = sf.format(date);
		return tmp;
	}

	public static String getDate_forQQ() {
		// Gives twelve digits with no separators, two each for year, month, day, hour, minute and
		// second.
		SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
		String tmp = sf.format(new Date());
		return tmp;
	}

	/**
	 * 获取日期的变化
	 *
	 **/
	public static String getChangeDateString(Date date, int year, int month,
											 int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// Shifts are applied as year, then month, then day. Calendar clamps the day when the
		// target month is shorter, so one month added to a 31st that lands in a 30-day month gives
		// the 30th.
		rightNow.add(Calendar.YEAR, year);
		rightNow.add(Calendar.MONTH, month);// 增加几个月
		rightNow.add(Calendar.DAY_OF_YEAR, day);
		Date dt1 = rightNow.getTime();
		String reStr = sdf.format(dt1);
		return reStr;
	}

	/**
	 * 获取时间的变化更新到分钟
	 */

	public static String getChangeMinuteString(Date date, int HOUR, int MINUTE) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		rightNow.add(Calendar.HOUR, HOUR);
		rightNow.add(Calendar.MINUTE, MINUTE);// 增加分钟
		Date dt1 = rightNow.getTime();
		String reStr = sdf.format(dt1);
		return reStr;
	}

	/**
	 * 获取日期的变化返回：String
	 *
	 **/
	public static String getChangeToString_(Date date, int HOUR, int MINUTE,
											int SECOND) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		rightNow.add(Calendar.HOUR, HOUR);
		rightNow.add(Calendar.MINUTE, MINUTE);// 增加分钟
		rightNow.add(Calendar.SECOND, SECOND);// 增加秒
		Date dt1 = rightNow.getTime();
		return sdf.format(dt1);
	}

	/**
	 * 获取日期的变化返回：Date
	 */
	public static Date getChangeDate(Date date, int HOUR, int MINUTE, int SECOND) {
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		rightNow.add(Calendar.HOUR, HOUR);
		rightNow.add(Calendar.MINUTE, MINUTE);// 增加分钟
		rightNow.add(Calendar.SECOND, SECOND);// 增加秒
		Date dt1 = rightNow.getTime();
		return dt1;
	}

	/**
	 * 日期的变化
	 *
	 **/
	public static Date getChangeDate(Date date, int month, int day)
			throws Exception {
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		rightNow.add(Calendar.MONTH, month);// 增加几个月
		rightNow.add(Calendar.DAY_OF_YEAR, day);// 增加几天
		Date dt1 = rightNow.getTime();
		return dt1;
	}

	/***
	 * 把String类型转换成Date
	 */
	public static Date parseDateString(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date r = null;
		try {
			// Parsing is lenient by default, so out-of-range fields roll over rather than fail.
			// Only text that cannot be parsed returns null, after its stack trace is printed.
			r = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 由于Calendar类的getTime()方法返回的是java.util.Date类型，所以需要用到一个转换的方法 将java.util.Date类型转换成java.sql.Date类型
	 */
	public static java.sql.Date convertToSqlDate(Date d) {
		// Keeps the same millisecond instant.
		return new java.sql.Date(d.getTime());
	}

	public static int days(long startTime, long endTime) {
		long time = endTime - startTime;
		// Integer division truncates toward zero: 1,814,400,000 ms is exactly 21 days and gives
		// 21, while one millisecond less gives 20. A start after the end gives zero or a negative
		// count.
		int days = (int) (time / (1000 * 60 * 60 * 24));
		return days;
	}
}

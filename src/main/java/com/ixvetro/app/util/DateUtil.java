/*
 * Formats java.util.Date values in fixed text patterns, shifts them by calendar offsets, and
 * parses or converts them back. Each method builds its own SimpleDateFormat and Calendar, so calls
 * share no state and need no particular order. The shifting methods work on a Calendar copy and
 * leave the caller's Date unchanged.
 */
package com.ixvetro.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	/**
	 * Splits the formatted text at its only space, so the array holds the date part at index 0 and
	 * the time part at index 1.
	 */
	public static String[] getDateAndTime(Date date) throws Exception{		
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        return sf.format(date).split(" ");		
	}
			
	public static String getDate(Date date){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date).split(" ")[0];
	}
	/**
	 * 获得日期 格式为yy-MM-dd
	 * 
	 * @param date
	 */
	public static String getDateYYMMDD(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
		String tmp = sf.format(date);
		return tmp;
	}
	/**
	 * 获得日期 格式为yyyy-MM-dd
	 * 
	 * @param date
	 */	
	public static String getDateYYYYMMDD(Date date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String tmp = sf.format(date);
		return tmp;
	}
	
	/**
	 * 获得当前时间 格式为yyMMddHHmmss
	 */	
	public static String getDate_forQQ() {
		SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
		String tmp = sf.format(new Date());
		return tmp;
	}
		
    public static String getChangeDateString(Date date,int year,int month,int day) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Offsets apply year, then month, then day, and Calendar.add clamps the day of month after
		// each step: the 31st plus one month into a 30-day month gives the 30th, and one more day
		// then gives the 1st of the following month. Negative arguments move backwards.
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// 设置时间加X年
		rightNow.add(Calendar.YEAR, year);
		// 设置时间加X个月
		rightNow.add(Calendar.MONTH, month);
		// 设置时间加X天
		rightNow.add(Calendar.DAY_OF_YEAR, day);
		
		Date dt1 = rightNow.getTime();
		String reStr = sdf.format(dt1);
		return reStr;
    }
	
    public static String getChangeMinuteString(Date date,int HOUR,int MINUTE) {
 		
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		// Adding to Calendar.HOUR shifts by whole hours and carries into the date, so 23:30 plus 1
 		// hour and 45 minutes gives 01:15 the next day.
 		Calendar rightNow = Calendar.getInstance();
 		rightNow.setTime(date);
 		// 设置时间加X小时
 		rightNow.add(Calendar.HOUR, HOUR);
 		// 设置时间加X分钟
 		rightNow.add(Calendar.MINUTE, MINUTE);
 		
 		Date dt1 = rightNow.getTime();
 		
 		
 		String reStr = sdf.format(dt1);
 		return reStr;
     }
    
    public static String getChangeToString_(Date date,int HOUR,int MINUTE,int SECOND) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// 设置时间加X小时
		rightNow.add(Calendar.HOUR, HOUR);
		// 设置时间加X分钟
		rightNow.add(Calendar.MINUTE, MINUTE);
		
		// Seconds are added last and carry into minutes, hours and the date as needed.
		rightNow.add(Calendar.SECOND, SECOND);
				
		Date dt1 = rightNow.getTime();
		
		String reStrD = sdf.format(dt1);
		return reStrD;
    }    
	
    public static Date getChangeDate(Date date,int HOUR,int MINUTE,int SECOND) {
		
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// 设置时间加X小时
		rightNow.add(Calendar.HOUR, HOUR);
		// 设置时间加X分钟
		rightNow.add(Calendar.MINUTE, MINUTE);
		
		rightNow.add(Calendar.SECOND, SECOND);
				
		Date dt1 = rightNow.getTime();
		return dt1;
    }    
	
    public static Date getChangeDate(Date date,int month,int day) throws Exception {
		
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// 设置时间加X个月
		rightNow.add(Calendar.MONTH, month);
		// 设置时间加X天
		rightNow.add(Calendar.DAY_OF_YEAR, day);
		
		Date dt1 = rightNow.getTime();
		return dt1;
    }
    
    
    /**
     * On a ParseException the stack trace is printed and null is returned, so callers must check
     * the result for null.
     */
    public static Date parseDateString(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date r = null;
		try {
			r = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return r;
	}
    /**
     * Keeps the same millisecond value; a null argument throws NullPointerException.
     */
    public static java.sql.Date convertToSqlDate(Date d) {
    	return new java.sql.Date(d.getTime());
    }
	
}

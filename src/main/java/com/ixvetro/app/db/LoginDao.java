/*
 * Keeps the remembered login account in diy_user on the app-wide DataBaseHelper. save updates or
 * inserts the row for a user id, getUserinfo reads the newest row with a given autologin flag, and
 * ClearUserInfo deletes every row. Readable and writable handles are opened lazily and cached in
 * fields. save closes the writable one and clears both references, so the next call opens them
 * again.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.pojo.UserInfo;

public class LoginDao {
	public static final String INSERT_USER_SQL = "insert into diy_user(u_userid,u_name,u_pass,u_autologin,u_headimg) values(?,?,?,?,?)";
	public static final String QUERY_USER_SQL = "select * from diy_user  where u_autologin=? order by id desc";
	public static final String USER_EXISTS_SQL = "select count(1) from diy_user where u_userid=?";
	public static final String UPDATE_USER_SQL = "update diy_user set u_name=?,u_pass=?,u_autologin=?,u_headimg=? where u_userid=? ";
	public static final String DELETE_USER_SQL = "delete from diy_user";

	private DataBaseHelper dbHelper;
	private SQLiteDatabase rdb;
	private SQLiteDatabase wdb;

	public LoginDao(Context context) {
		dbHelper = AppContext.getInstance().getDataBaseHelper();
	}

	/**
	 * Leaves dbHelper null, so any method called on an instance built this way throws a
	 * NullPointerException when it first opens a handle.
	 */
	public LoginDao() {
	}
	
	/**
	 * Errors are only printed. Without setTransactionSuccessful, ending the transaction rolls the
	 * delete back and all rows stay.
	 */
	public void ClearUserInfo() {
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		wdb.beginTransaction();
		try {
			wdb.execSQL(DELETE_USER_SQL);
			wdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	/**
	 * Returns null when no row has the flag. With several matches the highest id wins, so rows 3
	 * and 5 that both have autologin 1 give row 5.
	 */
	public UserInfo getUserinfo(int autologin) {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor rs = rdb.rawQuery(QUERY_USER_SQL,
				new String[] { autologin + "" });
		UserInfo m = null;
		if (rs.moveToFirst()) {
			m = new UserInfo();
			m.setUserId(rs.getLong(rs.getColumnIndex("u_userid")));
			m.setUserName(rs.getString(rs.getColumnIndex("u_name")));
			m.setPwd(rs.getString(rs.getColumnIndex("u_pass")));
			m.setAutologin(rs.getInt(rs.getColumnIndex("u_autologin")));
			m.setHeadImg(rs.getString(rs.getColumnIndex("u_headimg")));
			rs.close();
		} else {
			rs.close();
		}
		return m;
	}

	public void save(UserInfo user) {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		Cursor rs = null;
		try {
			String userid = user.getUserId() + "";
			rs = rdb
					.rawQuery(USER_EXISTS_SQL, new String[] { userid + "" });
			if (rs.moveToFirst()) {
				// A count of exactly 1 updates; 0 inserts, and so would a count of 2 or more.
				if (rs.getInt(0) == 1) {
					// update
					Log.i("sjky_info_log", "UPDATE USER INFO");
					wdb.execSQL(
							UPDATE_USER_SQL,
							new Object[] { user.getUserName(), user.getPwd(),
									user.getAutologin(), user.getHeadImg(),
									user.getUserId() });

				} else {
					// insert
					Log.i("sjky_info_log", "INSERT USER INFO");
					wdb.execSQL(INSERT_USER_SQL, new Object[] {
							user.getUserId(), user.getUserName(),
							user.getPwd(), user.getAutologin(),
							user.getHeadImg() });
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("sjky_info_log", String.valueOf(e.getMessage()));
		} finally {
			if (rs != null)
				rs.close();
			wdb.close();
			wdb = null;
			rdb = null;
		}
	}
}

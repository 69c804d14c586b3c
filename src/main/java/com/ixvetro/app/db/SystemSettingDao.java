/*
 * Holds the app settings in a single diy_setting row: DefaultData seeds it, information_status and
 * pic_wifi_status each change one flag, and getWifi and getSystemSet read them back. Handles come
 * lazily from the app-wide helper and stay cached in the fields across calls. The update methods
 * read the first row's id and write to that row. The transaction is marked successful only when a
 * row exists, so an update called before DefaultData changes nothing.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.pojo.SystemSet;

public class SystemSettingDao {

	public static final String INSERT_USER_SETTING_SQL = "insert into diy_setting(id,information_status,pic_wifi_status) values(?,?,?)";
	public static final String QUERY_SETTING_SQL = "select id,information_status,pic_wifi_status from diy_setting";
	public static final String UPDATE_SETTING_SQL = "update diy_setting set information_status=? where id=?";
	public static final String UPDATE_SETTING_WIFI_SQL = "update diy_setting set pic_wifi_status=? where id=?";
	public static final String SELECT_WIFI = "select pic_wifi_status from diy_setting";


	private DataBaseHelper dbHelper;
	private SQLiteDatabase rdb;
	private SQLiteDatabase wdb;

	public SystemSettingDao(Context context) {
		dbHelper = AppContext.getInstance().getDataBaseHelper();
	}

	public SystemSettingDao() {
	}

	/**
	 * Call before the other methods. On an empty table it inserts row id 1 with both flags set to
	 * 1. When any row exists it only logs and writes nothing, which also keeps the fixed id from
	 * failing as a duplicate key.
	 */
	public void DefaultData() {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor rs = rdb.rawQuery(QUERY_SETTING_SQL, new String[] {});
		if (rs.moveToFirst()) {
			Log.i("set", "已经存在");
			Log.i("set",rs.getColumnIndex("information_status")+"");
		} else {
			if (wdb == null)
				wdb = dbHelper.getWritableDatabase();
			Log.i("set", "第一次执行保存");
			try {
				wdb.beginTransaction();
				wdb.execSQL(INSERT_USER_SETTING_SQL, new Object[] { 1,
						1, 1 });
				wdb.setTransactionSuccessful();
				Log.i("set", "第一次执行保存结束");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				wdb.endTransaction();
			}
		}
		rs.close();
	}

	// 更新设置
	public void information_status(int information_status) {

		Log.i("res","information_status===="+information_status);
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		wdb.beginTransaction();
		try {
			Cursor rs = rdb.rawQuery(QUERY_SETTING_SQL, null);
			if (rs.moveToFirst()) {
				// The id comes from the row just read, so the update reaches the first row
				// whatever its id.
				wdb.execSQL(
						UPDATE_SETTING_SQL,
						new Object[] { information_status,
								rs.getInt(rs.getColumnIndex("id")) });
				wdb.setTransactionSuccessful();

			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}
	
	// 查询wifi
	public int  getWifi() {
		// Stays 0 when the table has no row, so an empty table reads the same as a stored 0.
		int status= 0;

		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor rs = rdb.rawQuery(SELECT_WIFI, null);
		if (rs.moveToFirst()) {
			status=rs.getInt(rs.getColumnIndex("pic_wifi_status"));
		}
		rs.close();
		
		return status;
	}

	// 更新设置
		public void pic_wifi_status(int pic_wifi_status) {

			Log.i("res","pic_wifi_status===="+pic_wifi_status);
			if (rdb == null) {
				rdb = dbHelper.getReadableDatabase();
			}
			if (wdb == null)
				wdb = dbHelper.getWritableDatabase();
			wdb.beginTransaction();
			try {
				Cursor rs = rdb.rawQuery(QUERY_SETTING_SQL, null);
				// Same first-row update as information_status, applied to the pic_wifi_status
				// column.
				if (rs.moveToFirst()) {
					Log.i("set",rs.getInt(rs.getColumnIndex("id"))+"==="+rs.getInt(rs.getColumnIndex("pic_wifi_status"))+"----"+rs.getInt(rs.getColumnIndex("information_status")));
					wdb.execSQL(
							UPDATE_SETTING_WIFI_SQL,
							new Object[] { pic_wifi_status,
									rs.getInt(rs.getColumnIndex("id")) });
					wdb.setTransactionSuccessful();

				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				wdb.endTransaction();
			}
		}
	
	//get所有设置
	public SystemSet getSystemSet() {
		// Returns null when no settings row exists; only the two flags are copied, not the id.
		SystemSet res = null;
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor rs = rdb.rawQuery(QUERY_SETTING_SQL, null);
		if (rs.moveToFirst()) {
           res = new SystemSet();
           res.setInformation_status(rs.getInt(rs.getColumnIndex("information_status")));
           res.setPic_wifi_status(rs.getInt(rs.getColumnIndex("pic_wifi_status")));
			
		}
		rs.close();
		return res;
	}

}

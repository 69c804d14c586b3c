/*
 * Keeps a mapping from a local photo path to its remote name in the diy_pic table, using the
 * DataBaseHelper taken from AppContext. Readable and writable database handles are opened lazily
 * on first use and kept until close, which closes whichever were opened. savePic looks the path up
 * first and then updates or inserts inside a transaction.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.activity.base.AppContext;

/**
 * 已上传照片的记录（diy_pic表）：本地路径对应服务器上的图片名
 */
public class PicDao {

	final String INSERT_PIC_SQL = "insert into diy_pic(localpicPath,remortpicPath) values(?,?)";
	final String UPDATE_PIC_SQL = "update diy_pic set remortpicPath=? where localpicPath=?";
	final String SELECT_PIC_SQL = "select remortpicPath from diy_pic where localpicPath=?";

	private DataBaseHelper dbHelper;
	private SQLiteDatabase rdb;
	private SQLiteDatabase wdb;

	public PicDao(Context context) {
		dbHelper = AppContext.getInstance().getDataBaseHelper();
	}

	public void close() {
		if (rdb != null) {
			rdb.close();
		}
		if (wdb != null) {
			wdb.close();
		}
	}

	/**
	 * 保存一张已上传的照片；本地路径已有记录时更新它的服务器图片名
	 */
	public void savePic(String localPath, String remotePath) {
		// The lookup runs on the readable handle before the write transaction starts.
		boolean exists = getRemotePath(localPath) != null;
		if (wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			if (exists) {
				wdb.execSQL(UPDATE_PIC_SQL, new Object[] { remotePath, localPath });
			} else {
				wdb.execSQL(INSERT_PIC_SQL, new Object[] { localPath, remotePath });
			}
			// endTransaction commits only if this was reached; after an exception it is skipped,
			// so the change is rolled back and the error is only logged.
			wdb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i("sjky_pic_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	/**
	 * 本地照片在服务器上的图片名，没有上传过时返回null
	 */
	public String getRemotePath(String localPath) {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb.rawQuery(SELECT_PIC_SQL, new String[] { localPath });
		try {
			// Reads only the first row; the cursor is closed in finally even if reading it throws.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

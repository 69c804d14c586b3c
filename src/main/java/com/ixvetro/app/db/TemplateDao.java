/*
 * Caches template detail text in diy_template keyed by dgid, through its own DataBaseHelper on
 * sjkydiy.db rather than the app-wide one. insertDg counts the rows for the dgid and then updates
 * or inserts; getDetail returns the stored detail or null. Handles open lazily into fields.
 * insertDg closes the writable one and clears both afterward, and close releases any that remain.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.pojo.Template;

public class TemplateDao {
	public static final String TEMPLATE_EXISTS_SQL = "select count(1) from diy_template where dgid=?";
	public static final String INSERT_DETAIL_SQL = "insert into diy_template(dgid,detail,image,name,price,portrait) values(?,?,?,?,?,?)";
	public static final String UPDATE_TEMPLATE_SQL = "update diy_template set detail=?,image=?,name=?,price=?,portrait=? where dgid=?";
	public static final String QUERY_DETAIL_SQL_BY_DGID = "select * from diy_template where  dgid=? ";

	private DataBaseHelper dbHelper;
	private SQLiteDatabase rdb;
	private SQLiteDatabase wdb;

	public TemplateDao(Context context) {
		dbHelper = new DataBaseHelper(context, "sjkydiy.db", 1);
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
	 * When several rows share a dgid, the first row SQLite returns supplies the detail.
	 */
	public String getDetail(String dgid) {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor rs = rdb.rawQuery(QUERY_DETAIL_SQL_BY_DGID,
				new String[] { dgid });
		if (rs.moveToFirst()) {
			String res = rs.getString(rs.getColumnIndex("detail"));
			try {
				rs.close();
			} catch (Exception e) {

			}
			return res;
		} else {
			try {
				rs.close();
			} catch (Exception e) {
			}
			return null;
		}
	}

	// 保存模板
	public void insertDg(Template template, String detail) {
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		try {
			// 先查看数据库详情是否已存在
			Cursor rs = rdb.rawQuery(TEMPLATE_EXISTS_SQL,
					new String[] { template.getDgid() + "" });
			if (rs.moveToFirst()) {
				// A count of exactly 1 updates and any other count inserts. portrait is bound as 1
				// or 0, and type is never written, so inserted rows leave it null.
				if (rs.getInt(0) == 1) {
					Log.i("DB", "UPDATE template INFO");
					wdb.execSQL(
							UPDATE_TEMPLATE_SQL,
							new Object[] { detail, template.getImage(),
									template.getName(), template.getPrice(),
									template.isPortrait(), template.getDgid() });
				} else {
					Log.i("DB", "INSERT template INFO");
					wdb.execSQL(INSERT_DETAIL_SQL, new Object[] {
							template.getDgid(), detail, template.getImage(),
							template.getName(), template.getPrice(),
							template.isPortrait() });

				}
			}
			rs.close();
		} catch (Exception e) {
			// Errors are only logged; the finally block still closes and clears the handles.
			Log.i("DB", "=================>" + e.getMessage());
		} finally {
			wdb.close();
			wdb = null;
			rdb = null;
		}
	}
}

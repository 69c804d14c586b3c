/*
 * Stores user-made works in diy_work on the app-wide DataBaseHelper. saveWork inserts a row built
 * from a template, the JSON design detail and a make time, and getAllWork lists every work by
 * maketime descending. getWorkByID, getTemplateByID and getTime read one row by id, and updateWork
 * and delWork change or remove it. Readable and writable handles open lazily and stay in fields
 * until close releases them. Writes run in transactions that roll back when execSQL throws; the
 * exception is only logged, so callers see no failure.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.pojo.Work;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDao {

	private DataBaseHelper dbHelper;
	private SQLiteDatabase rdb;
	private SQLiteDatabase wdb;
	/**
	 * Binding null for id lets the autoincrement key assign the next id.
	 */
	final String INSERT_WORK_SQL = "insert into diy_work(id,dgid,detail,name,image,price,portrait,type,maketime) values(?,?,?,?,?,?,?,?,?)";
	/**
	 * maketime is a text column, so the descending order compares strings; numeric strings of
	 * equal length still sort as numbers.
	 */
	final String SELECT_WORK_SQL = "select id,dgid,name,image,price,portrait, maketime from diy_work order by maketime desc";

	public WorkDao(Context context) {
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

	public void saveWork(JSONObject detail, Template template, String maketime) {
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		wdb.beginTransaction();
		try {
			// detail is bound through its toString JSON text, which getWorkByID later parses back;
			// the template's goods name fills the name column.
			wdb.execSQL(INSERT_WORK_SQL, new Object[] { null,
					template.getDgid(), detail, template.getGoodsName(),
					template.getImage(), template.getPrice(),
					template.isPortrait(), template.getType(), maketime });
			wdb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i("sjky_info_log", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	public List<Work> getAllWork() {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb.rawQuery(SELECT_WORK_SQL, null);
		List<Work> res = new ArrayList<Work>();
		while (cursor.moveToNext()) {
			Work t = new Work();
			t.setId(cursor.getLong(cursor.getColumnIndex("id")));
			t.setImage(cursor.getString(cursor.getColumnIndex("image")));
			t.setName(cursor.getString(cursor.getColumnIndex("name")));
			t.setDgid(cursor.getLong(cursor.getColumnIndex("dgid")));
			// Every row must hold a price, since a null string would make the BigDecimal
			// constructor throw.
			t.setPrice(new BigDecimal(cursor.getString(cursor
					.getColumnIndex("price"))));
			t.setPortrait((cursor.getInt(cursor.getColumnIndex("portrait")) == 0) ? false
					: true);
			// The text maketime is read as a long, so SQLite converts a stored '1400000000000' to
			// that number.
			t.setMaketime(cursor.getLong(cursor.getColumnIndex("maketime")));
			Log.i("maketime",
					cursor.getString(cursor.getColumnIndex("maketime")) + "");
			res.add(t);
		}
		cursor.close();
		Log.i("sjky_info_log", res.toString());
		return res;
	}

	/**
	 * Gives {"result":"ok","detail":{...}} when the row exists and its detail parses. An unknown
	 * id or a detail that does not parse gives an empty object.
	 */
	public JSONObject getWorkByID(String id) {
		JSONObject jo = new JSONObject();
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb.rawQuery(
				"select detail from diy_work where id=?", new String[] { id });
		if (cursor.moveToFirst()) {
			JSONObject js;
			try {
				js = new JSONObject(cursor.getString(cursor
						.getColumnIndex("detail")));
				jo.put("result", "ok");
				jo.put("detail", js);

			} catch (JSONException e) {
				jo = new JSONObject();
				e.printStackTrace();
			}
		}
		cursor.close();
		return jo;
	}

	/**
	 * Never returns null: an unknown id yields a Template left at its defaults. A found row sets
	 * type 2 and uses the work's own id as templateid.
	 */
	public Template getTemplateByID(String id) {
		Template t = new Template();
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb
				.rawQuery(
						"select dgid,name,image,price ,portrait,id from diy_work where id=?",
						new String[] { id });
		if (cursor.moveToFirst()) {
			t.setType(2);
			t.setImage(cursor.getString(cursor.getColumnIndex("image")));
			t.setGoodsName(cursor.getString(cursor.getColumnIndex("name")));
			t.setDgid(cursor.getLong(cursor.getColumnIndex("dgid")));
			t.setPrice(new BigDecimal(cursor.getString(cursor
					.getColumnIndex("price"))));
			t.setPortrait((cursor.getInt(cursor.getColumnIndex("portrait")) == 0) ? false
					: true);
			t.setTemplateid(cursor.getLong(cursor.getColumnIndex("id")));
		}
		cursor.close();
		return t;
	}

	public String getTime(String id) {
		if (rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb.rawQuery(
				"select maketime from diy_work where id=?",
				new String[] { id });
		String t = null;
		if (cursor.moveToFirst()) {
			t = cursor.getString(cursor.getColumnIndex("maketime"));
		}
		cursor.close();
		return t;

	}

	/**
	 * An id that matches no row is not an error; the transaction commits with nothing removed.
	 */
	public void delWork(String id) {
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		wdb.beginTransaction();
		try {
			wdb.execSQL("delete from diy_work where id=?",
					new Object[] { id });
			wdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	public void updateWork(String detail, String image, String id) {
		if (wdb == null)
			wdb = dbHelper.getWritableDatabase();
		wdb.beginTransaction();
		try {
			// Only detail and image change; name, price and maketime keep their saved values.
			wdb.execSQL("update diy_work set detail=?,image=? where id=?",
					new Object[] { detail,image,id });
			wdb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i("sjky_info_log", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

}

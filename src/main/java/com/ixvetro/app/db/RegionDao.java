/*
 * Reads a region hierarchy from the p_region table of a separate region.db file. getAllProvince
 * returns the rows whose parent is 0, and getRegionByParent returns the children of one id. Each
 * row is copied into a Region with its id, name and parent. Each call opens the database, reads
 * every row, then closes the cursor and the database before returning.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.db.model.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionDao {

	private DataBaseHelper dbHelper;

	public RegionDao(Context context) {
		// onCreate only makes the diy_ tables, so p_region must already be in the file at this
		// absolute path.
		dbHelper = new DataBaseHelper(context, "/data/data/com.ixvetro.app.activity/files/"
				+ "region.db", 1);
	}

	public List<Region> getAllProvince() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from p_region where parent=0", null);

		List<Region> rs = new ArrayList<Region>();
		while (c.moveToNext()) {
			Region r = new Region();
			r.setId(c.getInt(c.getColumnIndex("id")));
			r.setName(c.getString(c.getColumnIndex("name")));
			r.setParent(c.getInt(c.getColumnIndex("parent")));
			rs.add(r);
		}
		c.close();
		db.close();
		return rs;
	}

	public List<Region> getRegionByParent(int parent) {
		Log.i("region", "parent:" + parent);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from p_region where parent=?",
				new String[] { parent + "" });
		List<Region> rs = new ArrayList<Region>();
		while (c.moveToNext()) {
			Region r = new Region();
			r.setId(c.getInt(c.getColumnIndex("id")));
			r.setName(c.getString(c.getColumnIndex("name")));
			r.setParent(c.getInt(c.getColumnIndex("parent")));
			rs.add(r);
		}
		c.close();
		db.close();
		return rs;
	}
}

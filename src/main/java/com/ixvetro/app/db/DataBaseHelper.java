/*
 * Defines the SQLite schema for the app's local data through SQLiteOpenHelper. When a database
 * file opened through it has no schema yet, onCreate runs six create-table statements for works,
 * templates, cart items, users, settings and pictures. The DAOs either share one app-wide instance
 * or build their own on a given file name. Every such file gets the same six tables when it is
 * first created.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * goodsimage is declared without a type, so SQLite gives it no type affinity and stores each
	 * bound value as it is.
	 */
	final String CREATE_CART_TABLE_SQL = "create table diy_cart (id integer primary key autoincrement,"
			+ "dgid bigint, detail text,num integer,goodsname text, goodsimage ,price NUMERIC ,  portrait integer, type integer,maketime text)";
	final String ADDCART_TIMT = "alter table diy_cart add column maketime text";
	final String ADDWORK_TIME = "alter table diy_work add column maketime text";
	final String CREATE_WORK_TABLE_SQL = "create table diy_work("
			+ " id integer primary key autoincrement,"
			+ "dgid bigint, detail text, name text, image text, price NUMERIC , portrait integer,type integer,maketime text)";
	/**
	 * diy_template has no primary key; TemplateDao keeps dgid unique by counting rows before it
	 * chooses between insert and update.
	 */
	final String CREATE_TEMPLATE_TABLE_SQL = "create table diy_template("
			+ " dgid bigint, detail text," + " image  text, name   text,"
			+ " price NUMERIC, portrait integer,type integer)";
	final String CREATE_USER_TABLE_SQL = "create table diy_user (id integer primary key autoincrement,u_userid bigint,u_name text,u_pass text,u_autologin integer,u_headimg text)";
	final String CREATE_USER_PIC_TABLE = "create table diy_pic ("
			+ " id integer primary key autoincrement,"
			+ " localpicPath  text , remortpicPath text )";

	final String CREATE_USER_SETTING_TABLE = "create table diy_setting ( id integer primary key autoincrement,"
			+ " information_status  integer , pic_wifi_status integer )";

	public DataBaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DBHelper", "create tabels start");
		Log.i("DBHelper", CREATE_WORK_TABLE_SQL);
		db.execSQL(CREATE_WORK_TABLE_SQL);
		db.execSQL(CREATE_TEMPLATE_TABLE_SQL);
		db.execSQL(CREATE_CART_TABLE_SQL);
		db.execSQL(CREATE_USER_TABLE_SQL);
		db.execSQL(CREATE_USER_SETTING_TABLE);
		db.execSQL(CREATE_USER_PIC_TABLE);
		Log.i("DBHelper", "create tabels end ");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Does not close the underlying database.
	@Override
	public void close() {
	}

}

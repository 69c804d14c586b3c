/*
 * Stores the shopping cart in the diy_cart SQLite table and answers queries on it: adding items,
 * listing them, totalling quantity and money, and changing quantity or detail. Read and write
 * handles are opened on first use and cached in fields until close. Every write runs in its own
 * transaction, and a failure is logged and swallowed, so callers get no sign that nothing changed.
 * Rows are addressed by id in some methods and by maketime in others, so maketime acts as a second
 * key.
 */
package com.ixvetro.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvetro.app.activity.base.AppContext;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.pojo.Template;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartDao {

	private DataBaseHelper dbHelper = null;
	/**
	 * Cached writable and readable handles; each stays null until the first method that needs it.
	 */
	private SQLiteDatabase wdb;
	private SQLiteDatabase rdb;
	
	final String INSERT_CART_SQL = "insert into diy_cart(id,dgid,detail,num,goodsname,goodsimage,price,portrait,type,maketime) values(?,?,?,?,?,?,?,?,?,?)";
	final String SELECT_CART_SQL = "select id,goodsimage,goodsname,dgid,num,price,portrait,type,detail from diy_cart";
	final String SELECT_CART_COUNT = "select sum(num) from diy_cart ";
	/**
	 * Type 1 rows are left out of this plain sum; getCartInfo prices them from their detail using
	 * SELECT_CART_MONEY_DETAIL instead.
	 */
	final String SELECT_CART_MONEY = "select sum(num*price) from diy_cart where type!=1";
	final String SELECT_CART_MONEY_DETAIL ="select detail,price,num from diy_cart where type=1";
	final String DELETE_CART_SQL = "delete from diy_cart where id=?";
	final String UPDATE_CART_NUM_SQL = "update diy_cart set num=? where id=?";
	final String UPDATE_DETILE = "update diy_cart set detail = ? where maketime = ?";
	public CartDao(Context context) {
		// The helper comes from the application singleton; the context argument is not read.
		dbHelper = AppContext.getInstance().getDataBaseHelper();
	}
	
	public void close() {
		// Only handles that were actually opened are closed.
		if(rdb != null) {
			rdb.close();
		}
		if(wdb != null) {
			wdb.close();
		}
	}
	
	/**
	 * 保存商品到购物车
	 * @param detail 照片选择信息
	 * @param template 商品简略信息
	 * @param maketime 制作时间
	 */
	public void saveCart(JSONObject detail, Template template,String maketime) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// A null id leaves key assignment to the table, and every new row starts with num 1;
			// the JSON detail goes in as a bind argument, so its string form is stored.
			wdb.execSQL(INSERT_CART_SQL, new Object[]{null, template.getDgid(), detail, 1, template.getGoodsName(), template.getImage(),
					template.getPrice(),template.isPortrait(),template.getType(),maketime});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {
			
			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	/**
	 * 保存印品到购物车
	 * @param detail 选择信息
	 * @param template 购物车简略信息
	 * @param maketime 制作时间
	 */
	public void savePrintCart(com.alibaba.fastjson.JSONObject detail, Cart template,String maketime) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {

			// Same insert as saveCart, fed from a Cart and a fastjson detail object instead of a
			// Template.
			wdb.execSQL(INSERT_CART_SQL, new Object[]{null, template.getDgid(), detail, 1, template.getGoodsname(), template.getGoodsimage(),
					template.getPrice(),template.isPortrait(),template.getType(),maketime});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {

			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	public List<Cart> getAllCart() {
		if(rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		
		Cursor cursor = rdb.rawQuery(SELECT_CART_SQL, null);
		List<Cart> res = new ArrayList<Cart>();
		Cart t;
		while(cursor.moveToNext()) {
			t = new Cart();
			
			t.setId(cursor.getString(cursor.getColumnIndex("id")));
			t.setGoodsimage(cursor.getString(cursor.getColumnIndex("goodsimage")));
			t.setGoodsname(cursor.getString(cursor.getColumnIndex("goodsname")));
			t.setDgid(cursor.getLong(cursor.getColumnIndex("dgid")));
			t.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			// price is read as text and parsed into a BigDecimal, keeping its exact decimal
			// digits.
			t.setPrice(new BigDecimal(cursor.getString(cursor.getColumnIndex("price"))));
			t.setType(cursor.getInt(cursor.getColumnIndex("type")));
			t.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
			// The portrait column is only logged here; it is not copied onto the Cart.
			Log.i("boolean", cursor.getInt(cursor.getColumnIndex("portrait"))+"");
			res.add(t);
		}
		cursor.close();

		return res;
	}
	
	/**
	 * Returns null when no row has this id, and an empty JSONObject when the stored detail is not
	 * valid JSON.
	 */
	public JSONObject getCartDetail(String cartid) {
		JSONObject js = null;
		if(rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb.rawQuery("select detail from diy_cart where id=?", new String[]{cartid});
		if( cursor.moveToFirst()) {
			try {
				js = new JSONObject(cursor.getString(cursor.getColumnIndex("detail")));
			} catch (JSONException e) {
				js = new JSONObject();
				e.printStackTrace();
			}
		}
		cursor.close();
		return js;
	}
	
	public JSONObject getCartInfo() {
		JSONObject js = new JSONObject();
		if(rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		// count sums num over all rows, so two rows with num 2 and 3 give 5.
		Cursor cursorCount = rdb.rawQuery(SELECT_CART_COUNT, new String[]{});
		
		int count = 0;
		if(cursorCount.moveToFirst()) {
			count = cursorCount.getInt(0);
		}
		cursorCount.close();
		double money = 0;
		Cursor cursorMoney = rdb.rawQuery(SELECT_CART_MONEY, new String[]{});
		if(cursorMoney.moveToFirst()) {
			money = cursorMoney.getDouble(0);

		}
		cursorMoney.close();
		Cursor cursorMoneyDetal = rdb.rawQuery(SELECT_CART_MONEY_DETAIL, new String[]{});
		// Type 1 rows are priced as the detail's total times price times num. The moveToNext check
		// only detects an empty result, and moveToFirst then rewinds so the loop starts at the
		// first row. With a type 0 row at price 20 and num 2 (40) and a type 1 row whose detail
		// total is 10, at price 0.5 and num 2 (10), money comes to 50.
		if(cursorMoneyDetal.moveToNext()) {
			cursorMoneyDetal.moveToFirst();
			while(cursorMoneyDetal.isAfterLast()==false){
				String detail =cursorMoneyDetal.getString(cursorMoneyDetal.getColumnIndex("detail"));
				try {
					// A row whose detail fails to parse or lacks an integer total is skipped and
					// adds nothing to money.
					JSONObject jo= new JSONObject(detail);
					int countnum = jo.getInt("total");
					String price =cursorMoneyDetal.getString(cursorMoneyDetal.getColumnIndex("price"));
					String num =cursorMoneyDetal.getString(cursorMoneyDetal.getColumnIndex("num"));
					double photomoney=new BigDecimal(countnum).multiply(new BigDecimal(price)).multiply(new BigDecimal(num)).doubleValue();
					money+=photomoney;
				} catch (JSONException e) {
				}
				cursorMoneyDetal.moveToNext();
			}
		}else{
			Log.i("cursorMoneyDetal", "not cursorMoneyDetal");
		}
		cursorMoneyDetal.close();
			
		try {
			js.put("count", count);
			js.put("money", money);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}
	
	/**
	 * 清空购物车
	 */
	public void clearCart() {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// Removes every row, whatever its type.
			wdb.execSQL("delete from diy_cart ", new Object[]{});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {
			
			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}
	
	/**
	 * 删除购物车对应某个购物车id
	 * @param id 购物车id
	 */
	public void delCart(String id) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// An id that matches no row changes nothing and raises no error.
			wdb.execSQL(DELETE_CART_SQL, new Object[]{id});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {
			
			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}
	
	/**
	 * 更新购物车对应某个购物车id的购买数量
	 * @param num 购买数量
	 * @param id 购物车id
	 */
	public void updateCartNum(String num, String id) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// num is bound as given, with no range check here.
			wdb.execSQL(UPDATE_CART_NUM_SQL, new Object[]{num, id});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {
			
			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	/**
	 * 更新购物车对应某个制作时间的detail
	 * @param detile detail
	 * @param time 制作时间
	 */
	public void updateCartDetail(String detile, String time) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// Every row with this maketime gets the new detail; nothing changes if the time
			// matches no row.
			wdb.execSQL(UPDATE_DETILE, new Object[]{detile, time});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {
			
			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}

	//查询该制作时间的记录是否存在，存在则返回制作时间
	public String getDetail(String maketime){
		if(rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		String t = null;
		Cursor cursor = rdb.rawQuery("select maketime from diy_cart where maketime=?", new String[]{maketime});
		if(cursor.moveToFirst()) {
			t =cursor.getString(cursor.getColumnIndex("maketime"));
		}
		cursor.close();
		return t;
	}

	/**
	 * 更新购物车对应某个购物车id的购买数量 +1
	 * @param id 购物车id
	 */
	public void updateCartNumAdd(long id) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// The increment is done in SQL, so no prior read of num is needed.
			wdb.execSQL("update diy_cart set num=num+1 where id=?", new Object[]{id});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {
			
			Log.i("sjky_cart_error", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}
	
	/**
	 * 更新购物车对应某个购物车id的购买数量 -1
	 * @param id 购物车id
	 */
	public void updateCartNumSub(long id) {

		if(rdb == null) {
			rdb = dbHelper.getReadableDatabase();
		}
		Cursor cursor = rdb.rawQuery("select num from diy_cart where id=?",new String[]{String.valueOf(id)});
		// Decrements only when the row exists and its num is not 1, so a quantity of 1 stays at 1
		// and an unknown id does nothing; num 3 becomes 2.
		boolean canSub = cursor.moveToFirst() && cursor.getInt(0) != 1;
		cursor.close();
		if(canSub) {
		
			if(wdb == null) {
				wdb = dbHelper.getWritableDatabase();
			}
			wdb.beginTransaction();
			try {
				wdb.execSQL("update diy_cart set num=num-1 where id=?", new Object[]{id});
				wdb.setTransactionSuccessful();
			} catch(Exception e) {
				
				Log.i("sjky_cart_error", "=================" + e.getMessage());
				e.printStackTrace();
			} finally {
				wdb.endTransaction();
			}
		}
	}

	/**
	 * 更新购物车detail 和图片
	 */
	public void updateCart(String detail, String imagePath, String maketime) {
		if(wdb == null) {
			wdb = dbHelper.getWritableDatabase();
		}
		wdb.beginTransaction();
		try {
			// Rewrites detail and goodsimage together on every row with this maketime.
			wdb.execSQL("update diy_cart set detail=?,goodsimage = ? where maketime=?", new Object[]{detail,imagePath,maketime});
			wdb.setTransactionSuccessful();
		} catch(Exception e) {

			Log.i("sjky_info_log", "=================" + e.getMessage());
			e.printStackTrace();
		} finally {
			wdb.endTransaction();
		}
	}
}

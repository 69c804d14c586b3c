/*
 * Holds one product listing for display: its name, price, sales count, display image, description
 * path and numeric id, each behind a plain getter and setter with no checks or conversion.
 */
package com.ixvetro.app.pojo;

/** 
 * @ClassName: Goods 
 * @Description: 商品
 */
public class Goods {
	private String desPath;
	/**
	 * Price and sales are kept as strings, so callers must parse them before doing any arithmetic
	 * or sorting.
	 */
	private String price;//金额
	private String sales;//销量
	private String goodsname;//商品名称
	private String viewimage;//展示图
	/**
	 * A primitive long, so an id that was never set reads as 0, not null.
	 */
	private long dgid;//商品id

	public String getDesPath() {
		return desPath;
	}

	public void setDesPath(String desPath) {
		this.desPath = desPath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getViewimage() {
		return viewimage;
	}

	public void setViewimage(String viewimage) {
		this.viewimage = viewimage;
	}

	public long getDgid() {
		return dgid;
	}

	public void setDgid(long dgid) {
		this.dgid = dgid;
	}


	
}

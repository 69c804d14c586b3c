/*
 * Mutable cart line with a getter and setter for every field. It holds a string id, a long goods
 * id, display fields, a quantity, a BigDecimal unit price, a type flag, JSON detail text and an
 * orientation flag.
 */
package com.ixvetro.app.pojo;

import java.math.BigDecimal;

/**
 * @ClassName: Cart
 * @Description: 购物车的一行（diy_cart表，见 db.CartDao）
 */
public class Cart {
	private String id;// 购物车id
	private long dgid;// 商品id
	private String goodsname;// 商品名称
	private String goodsimage;// 展示图
	private int num;// 购买数量
	/**
	 * BigDecimal keeps decimal prices exact, so multiplying by num gives exact totals: 12.50 × 3 =
	 * 37.50. The price is null until it is set.
	 */
	private BigDecimal price;// 单价
	private int type;// 1 为冲印照片，其余为DIY商品
	private String detail;// 照片选择信息（json）
	/**
	 * A primitive boolean, so it reads false when never set.
	 */
	private boolean portrait;// 是否竖版

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDgid() {
		return dgid;
	}

	public void setDgid(long dgid) {
		this.dgid = dgid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}
}

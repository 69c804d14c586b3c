/*
 * Holds one line of goods in an order: name, quantity, amount paid and a preview image. The
 * ordertype value decides the unit that ordernum counts.
 */
package com.ixvetro.app.pojo;

import java.math.BigDecimal;

/**
 * @ClassName: OrderDetails
 * @Description: 订单中的一件商品
 */
public class OrderDetails {
	private String goodsname;// 商品名称
	private int ordertype;// 1 为冲印照片（张），其余按本计
	private int ordernum;// 数量
	private BigDecimal realprice;// 实付金额
	private String previewimage;// 展示图

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	/**
	 * The unit depends on ordertype. With ordertype 1 and ordernum 20, the line is 20 photo
	 * prints. With ordertype 3 and ordernum 2, it is 2 books.
	 */
	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public BigDecimal getRealprice() {
		return realprice;
	}

	public void setRealprice(BigDecimal realprice) {
		this.realprice = realprice;
	}

	public String getPreviewimage() {
		return previewimage;
	}

	public void setPreviewimage(String previewimage) {
		this.previewimage = previewimage;
	}
}

/*
 * Holds one row of the order list: the order id and bill number, the order amount and shipping
 * fee, the goods lines, and the same four status codes as the detail Order. It carries no
 * recipient, address or delivery name, so a screen that needs those has to use Order instead.
 */
package com.ixvetro.app.pojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * @ClassName: OrderItem
 * @Description: 订单列表的一项（见 util.OrderResult）
 */
public class OrderItem {
	private long id;// 订单id
	private String billId;// 订单号
	private List<OrderDetails> orderdetails;// 订单商品
	private BigDecimal price;// 订单金额
	private BigDecimal fee;// 运费
	/**
	 * These codes match those of Order. For example, a cancelled order reads status 1, whatever
	 * its pay_status or ship_status say.
	 */
	private int status;// 0 进行中，1 已取消，2 已完成
	private int pay_status;// 0 未支付，1 已支付
	private int ship_status;// 0 生产中，1 配送中，2 已发货
	private int user_status;// 2 已收货

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public List<OrderDetails> getOrderdetails() {
		return orderdetails;
	}

	/**
	 * Keeps the caller's list by reference, so the same OrderDetails objects are shared with
	 * whoever built the list.
	 */
	public void setOrderdetails(List<OrderDetails> orderdetails) {
		this.orderdetails = orderdetails;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public int getShip_status() {
		return ship_status;
	}

	public void setShip_status(int ship_status) {
		this.ship_status = ship_status;
	}

	public int getUser_status() {
		return user_status;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}
}

/*
 * Holds the full detail of one order for display: bill number, amount actually paid, shipping fee,
 * recipient name, phone and address, delivery method name, and the list of goods. The four int
 * status fields together give the order's state. For example, a paid order that has been shipped
 * but not yet received reads status 0, pay_status 1, ship_status 2, and a user_status other than
 * 2. Nothing here derives one value from another, checks that a status holds a known code, or
 * joins the four address parts.
 */
package com.ixvetro.app.pojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * @ClassName: Order
 * @Description: 订单详情
 */
public class Order {
	private String billid;// 订单号
	private String remark;// 备注
	private BigDecimal realPrice;// 实付金额
	private String createTime;// 下单时间
	private String mobilePhone;// 收货人手机
	private String shipname;// 收货人
	/**
	 * The status fields are plain ints with no range check, so a value outside the codes in these
	 * comments is stored as it is.
	 */
	private int status;// 0 进行中，1 已取消，2 已完成
	private int pay_status;// 0 未支付，1 已支付
	private int ship_status;// 0 生产中，1 配送中，2 已发货
	private int user_status;// 2 已收货
	private String province;// 省
	private String city;// 市
	private String county;// 区县
	private String address;// 详细地址
	private String deliveryName;// 配送方式
	private BigDecimal fee;// 运费
	private List<OrderDetails> orderdetails;// 订单商品

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public BigDecimal getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(BigDecimal realPrice) {
		this.realPrice = realPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getShipname() {
		return shipname;
	}

	public void setShipname(String shipname) {
		this.shipname = shipname;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public List<OrderDetails> getOrderdetails() {
		return orderdetails;
	}

	/**
	 * Stores the list passed in, not a copy, so later changes to that list also show through
	 * getOrderdetails.
	 */
	public void setOrderdetails(List<OrderDetails> orderdetails) {
		this.orderdetails = orderdetails;
	}
}

/*
 * Mutable delivery address with a getter and setter per field; fullAddress holds the whole address
 * as one string rather than separate region parts.
 */
package com.ixvetro.app.pojo;

/**
 * @ClassName: Address
 * @Description: 收货地址（订单结算返回的 mdi）
 */
public class Address {
	/**
	 * The id is a long here, while Addredss stores its id as an int.
	 */
	private long id;// 地址id
	private String reciever;// 收货人
	private String mobile;// 手机号
	private String fullAddress;// 完整地址
	private int isUsed;// 1 为默认地址

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String reciever) {
		this.reciever = reciever;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}
}

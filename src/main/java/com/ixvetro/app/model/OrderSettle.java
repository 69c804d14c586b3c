/*
 * Collects order-settlement data in one mutable bean. It holds a coupon string, result text, goods
 * total, discount, free-shipping and whole-order flags, a delivery status, an Addredss and a
 * DlsBean list. Alongside these it keeps cart ids, a special-price code, a remark, an address id,
 * and a user name and password. The info field is a plain String, so the nested structure shown in
 * its doc comment stays raw text for callers to parse.
 */
package com.ixvetro.app.model;

import java.util.List;

public class OrderSettle
{

	/**   "info": {
	 "totalGoodsPrice": "销售总价",
	 "addressList":  //for goodsId
	 "cartItemList":[
	 {id:[1152]}
	 ],
	 "mcids":{
	 1152:12121
	 }
	 }
	 */
	private String info;
	private String cpn;
	private String result;
	private double totalGoodsPrice;//总价
	/**
	 * Starts at 0, which is neither of the special values below, so an unset bean reports neither
	 * the invalid-address case nor the no-address case.
	 */
	private int deliveryId =0;//值为1的时候为无效地址,需要在界面上提示用户选择地址,-1是没地址,
	private Addredss mdi;//是有默认地址的

	private double cheap;//优惠金额
	private boolean nofee;//是否不收运费
	private boolean orderpmt;//异或全场
	private List<DlsBean> dls;


	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCpn() {
		return cpn;
	}

	public void setCpn(String cpn) {
		this.cpn = cpn;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public double getTotalGoodsPrice() {
		return totalGoodsPrice;
	}

	public void setTotalGoodsPrice(double totalGoodsPrice) {
		this.totalGoodsPrice = totalGoodsPrice;
	}

	public int getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(int deliveryId) {
		this.deliveryId = deliveryId;
	}

	public Addredss getMdi() {
		return mdi;
	}

	public void setMdi(Addredss mdi) {
		this.mdi = mdi;
	}

	public double getCheap() {
		return cheap;
	}

	public void setCheap(double cheap) {
		this.cheap = cheap;
	}

	public boolean isNofee() {
		return nofee;
	}

	public void setNofee(boolean nofee) {
		this.nofee = nofee;
	}

	public boolean isOrderpmt() {
		return orderpmt;
	}

	public void setOrderpmt(boolean orderpmt) {
		this.orderpmt = orderpmt;
	}

	public List<DlsBean> getDls() {
		return dls;
	}

	public void setDls(List<DlsBean> dls) {
		this.dls = dls;
	}

	private String pwd;
	public String getPwd()
	{
		return pwd;
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	public String getCart()
	{
		return cart;
	}

	public void setCart(String cart)
	{
		this.cart = cart;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getAddressId()
	{
		return addressId;
	}

	public void setAddressId(int addressId)
	{
		this.addressId = addressId;
	}

	/**
	 * These four fields default to null, null, null and 0 until their setters run.
	 */
	private String cart;// ；购物车id集合 因为传输问题这个要拼成json格式的字符串的（空则传“”）
	private String code;   // ；特价信息code（空则传“”）
	private String remark;//备注
	private int addressId;//地址Id


	/**
	 * Leaves out info, username, pwd, cart, code, remark and addressId, so text built from it
	 * shows none of those values.
	 */
	@Override
	public String toString() {
		return "OrderSettle{" +
				"cpn='" + cpn + '\'' +
				", result='" + result + '\'' +
				", totalGoodsPrice=" + totalGoodsPrice +
				", deliveryId=" + deliveryId +
				", mdi=" + mdi +
				", cheap=" + cheap +
				", nofee=" + nofee +
				", orderpmt=" + orderpmt +
				", dls=" + dls +
				'}';
	}
}

/*
 * Mutable holder for a print product: its goods identity and prices, three lists of Parm, an id
 * and name string paired with each list, and a second photo price set. Getters return fields as
 * stored and setters replace them without checks; prices stay strings and lists are kept by
 * reference, not copied.
 */
package com.ixvetro.app.entity;

import java.util.List;

public class PrintPicDetail {
	private String price;// 价格
	private String marketPrice;// 市场价

	private String goodsno;// 商品编号
	private String goodsname;// 商品名称
	private String goodsId;
	/**
	 * These widths are plain ints, so unset they read as 0 rather than null.
	 */
	private int normalWidth;
	private int minWidth;
	/**
	 * All three lists stay null until their setters run, so readers must handle null.
	 */
	private List<Parm> texList;
	private List<Parm> sizeList;
	private List<Parm> wrapList;

	/**
	 * Each id/name pair matches a list by prefix, but nothing here ties it to an entry of that
	 * list; the caller keeps them consistent.
	 */
	private String texId, sizeId, wrapId;
	private String texName, sizeName, wrapName;

	/**
	 * A price set separate from price and marketPrice; the accessors keep these exact names.
	 */
	private String photoPirce;
	private String photoName;
	private String photoMarketPirce;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsno() {
		return goodsno;
	}

	public void setGoodsno(String goodsno) {
		this.goodsno = goodsno;
	}

	public String getTexId() {
		return texId;
	}

	public void setTexId(String texId) {
		this.texId = texId;
	}

	public String getWrapId() {
		return wrapId;
	}

	public void setWrapId(String wrapId) {
		this.wrapId = wrapId;
	}

	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

	public String getTexName() {
		return texName;
	}

	public void setTexName(String texName) {
		this.texName = texName;
	}

	public String getWrapName() {
		return wrapName;
	}

	public void setWrapName(String wrapName) {
		this.wrapName = wrapName;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getPhotoPirce() {
		return photoPirce;
	}

	public void setPhotoPirce(String photoPirce) {
		this.photoPirce = photoPirce;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoMarketPirce() {
		return photoMarketPirce;
	}

	public void setPhotoMarketPirce(String photoMarketPirce) {
		this.photoMarketPirce = photoMarketPirce;
	}

	public List<Parm> getTexList() {
		return texList;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getTexList.
	 */
	public void setTexList(List<Parm> texList) {
		this.texList = texList;
	}

	public List<Parm> getSizeList() {
		return sizeList;
	}

	public void setSizeList(List<Parm> sizeList) {
		this.sizeList = sizeList;
	}

	public List<Parm> getWrapList() {
		return wrapList;
	}

	public void setWrapList(List<Parm> wrapList) {
		this.wrapList = wrapList;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getNormalWidth() {
		return normalWidth;
	}

	public void setNormalWidth(int normalWidth) {
		this.normalWidth = normalWidth;
	}
}

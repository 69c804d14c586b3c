/*
 * Holds the choices for a printed-photo product: Parm option lists for texture, wrapping and sheet
 * count, the id and name picked from each, the goods id and title, and the price figures. Every
 * id, name and price is stored as a String, so any arithmetic or comparison on prices must parse
 * them first. The selections and the lists are set independently, and nothing here checks that a
 * chosen id appears in its list.
 */
package com.ixvetro.app.model;

import com.ixvetro.app.entity.Parm;

import java.util.List;

public class PrintPicDetail
{
	private List<Parm> texList;//质地
	private List<Parm> wrapList;//包装
	private List<Parm> sizeList;//张数
	private String texId;//选中质地id
	private String wrapId;//选中包装id
	private String sizeId;//选中张数id
	private String texName;//选中质地名称
	private String wrapName;//选中包装名称
	private String sizeName;//选中张数名称
	private String goodsId;//商品Id
	private String photoPirce;//选中张数价格
	private String photoName;//选中张数名称
	private String photoMarketPirce;//选中张数划线价格(最划线价格)
	private String marketPrice;//最划线价格
	/**
	 * price and marketPrice are kept apart from the per-sheet photoPirce and photoMarketPirce, so
	 * updating one pair leaves the other unchanged.
	 */
	private String price;//最终价格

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

	/**
	 * Declared among the methods rather than with the other fields; its getter and setter sit just
	 * above.
	 */
	private String goodsname;//商品标题

	public String getTexId()
	{
		return texId;
	}

	public void setTexId(String texId)
	{
		this.texId = texId;
	}

	public String getWrapId()
	{
		return wrapId;
	}

	public void setWrapId(String wrapId)
	{
		this.wrapId = wrapId;
	}

	public String getSizeId()
	{
		return sizeId;
	}

	public void setSizeId(String sizeId)
	{
		this.sizeId = sizeId;
	}

	public String getTexName()
	{
		return texName;
	}

	public void setTexName(String texName)
	{
		this.texName = texName;
	}

	public String getWrapName()
	{
		return wrapName;
	}

	public void setWrapName(String wrapName)
	{
		this.wrapName = wrapName;
	}

	public String getSizeName()
	{
		return sizeName;
	}

	public void setSizeName(String sizeName)
	{
		this.sizeName = sizeName;
	}

	public String getGoodsId()
	{
		return goodsId;
	}

	public void setGoodsId(String goodsId)
	{
		this.goodsId = goodsId;
	}

	public String getPhotoPirce()
	{
		return photoPirce;
	}

	public void setPhotoPirce(String photoPirce)
	{
		this.photoPirce = photoPirce;
	}

	public String getPhotoName()
	{
		return photoName;
	}

	public void setPhotoName(String photoName)
	{
		this.photoName = photoName;
	}

	public String getPhotoMarketPirce()
	{
		return photoMarketPirce;
	}

	public void setPhotoMarketPirce(String photoMarketPirce)
	{
		this.photoMarketPirce = photoMarketPirce;
	}

	/**
	 * The list setters store the reference they are given, so later changes the caller makes to
	 * that list show through the getters.
	 */
	public List<Parm> getTexList()
	{
		return texList;
	}

	public void setTexList(List<Parm> texList)
	{
		this.texList = texList;
	}

	public List<Parm> getSizeList()
	{
		return sizeList;
	}

	public void setSizeList(List<Parm> sizeList)
	{
		this.sizeList = sizeList;
	}

	public List<Parm> getWrapList()
	{
		return wrapList;
	}

	public void setWrapList(List<Parm> wrapList)
	{
		this.wrapList = wrapList;
	}

}

/*
 * Carries one home-page picture entry that links an image path and name to a goods id and goods
 * name, plus its own id and a bd_id; every field has a matching getter and setter.
 */
package com.ixvetro.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization ID is computed from the class shape and
 * changes whenever its fields change.
 */
public class HomePic implements Serializable
{

	private String goodsname;// 商品名称
	private int id;// id
	private String picsrc;// 图片路径
	private int goodsid;// 商品id

	public String getGoodsname()
	{
		return goodsname;
	}

	public void setGoodsname(String goodsname)
	{
		this.goodsname = goodsname;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPicsrc()
	{
		return picsrc;
	}

	public void setPicsrc(String picsrc)
	{
		this.picsrc = picsrc;
	}

	public int getGoodsid()
	{
		return goodsid;
	}

	public void setGoodsid(int goodsid)
	{
		this.goodsid = goodsid;
	}

	public int getBd_id()
	{
		return bd_id;
	}

	public void setBd_id(int bd_id)
	{
		this.bd_id = bd_id;
	}

	public String getPicname()
	{
		return picname;
	}

	public void setPicname(String picname)
	{
		this.picname = picname;
	}

	private String picname;
	private int bd_id;
}

/*
 * Holds one product template, mapped to the tb_template table by the ORM annotation and passed
 * between Android components as a Parcelable. Plain getters and setters cover thirteen fields, but
 * copy and the parcel pair move only ten of them. tempType, goodsid and picsrc are therefore never
 * carried by either path.
 */
package com.ixvetro.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Table;

/**
 * 模版
 */
@Table("tb_template")
public class Template implements Parcelable {

	private String tempType;
	private long goodsid;
	private String picsrc;
	private float price;
	private int sales;
	private int id;
	private String name;
	private String image;
	private long dgid;
	private String thumb;
	private int needspic;
	private boolean portrait;
	private String goodsname;


	public String getTempType() {
		return tempType;
	}

	public void setTempType(String tempType) {
		this.tempType = tempType;
	}

	public long getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}


	public String getPicsrc() {
		return picsrc;
	}

	public void setPicsrc(String picsrc) {
		this.picsrc = picsrc;
	}


	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getDgid() {
		return dgid;
	}

	public void setDgid(long dgid) {
		this.dgid = dgid;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getNeedspic() {
		return needspic;
	}

	public void setNeedspic(int needspic) {
		this.needspic = needspic;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	/**
	 * Copies ten fields from another template onto this one, so template must be non-null;
	 * tempType, goodsid and picsrc keep this object's own values.
	 */
	public void copy(Template template) {
		setDgid(template.getDgid());
		setGoodsname(template.getGoodsname());
		setId(template.getId());
		setImage(template.getImage());
		setName(template.getName());
		setNeedspic(template.getNeedspic());
		setPortrait(template.isPortrait());
		setPrice(template.getPrice());
		setSales(template.getSales());
		setThumb(template.getThumb());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.price);
		dest.writeInt(this.sales);
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeLong(this.dgid);
		dest.writeString(this.thumb);
		dest.writeInt(this.needspic);
		dest.writeByte(this.portrait ? (byte) 1 : (byte) 0);
		dest.writeString(this.goodsname);
	}

	/**
	 * Leaves every field at its Java default.
	 */
	public Template() {
	}

	/**
	 * Reads in the order writeToParcel wrote; any non-zero byte counts as portrait, and the three
	 * unparceled fields stay at their defaults.
	 */
	protected Template(Parcel in) {
		this.price = in.readFloat();
		this.sales = in.readInt();
		this.id = in.readInt();
		this.name = in.readString();
		this.image = in.readString();
		this.dgid = in.readLong();
		this.thumb = in.readString();
		this.needspic = in.readInt();
		this.portrait = in.readByte() != 0;
		this.goodsname = in.readString();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild templates from a Parcel.
	 */
	public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
		@Override
		public Template createFromParcel(Parcel source) {
			return new Template(source);
		}

		@Override
		public Template[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new Template[size];
		}
	};
}

/*
 * Holds one saved DIY work from the local works table: id, name, the local path of its preview
 * image, the goods id it was made from, price, orientation, and a make-time stored as a long.
 * Values are kept exactly as set, with no checks.
 */
package com.ixvetro.app.pojo;

import java.math.BigDecimal;

/**
 * @ClassName: Work
 * @Description: 我的作品（diy_work表的一行，见 db.WorkDao）
 */
public class Work {
	private long id;// 作品id
	private String name;// 作品名称
	private String image;// 展示图（本地路径）
	private long dgid;// 商品id
	private BigDecimal price;// 价格
	private boolean portrait;// 是否竖版
	/**
	 * maketime is kept as a raw long. This class does no conversion or formatting of it.
	 */
	private long maketime;// 制作时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}

	public long getMaketime() {
		return maketime;
	}

	public void setMaketime(long maketime) {
		this.maketime = maketime;
	}
}

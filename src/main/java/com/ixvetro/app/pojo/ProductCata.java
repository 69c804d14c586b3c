/*
 * Holds one product listed under a template category: id, name, a short introduction and an image
 * reference, all stored without any checks.
 */
package com.ixvetro.app.pojo;

/**
 * @ClassName: ProductCata
 * @Description: 模板栏目下的产品
 */
public class ProductCata {
	private long id;// 产品id
	private String name;// 产品名称
	private String introduction;// 产品简介
	private String image;// 产品图片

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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

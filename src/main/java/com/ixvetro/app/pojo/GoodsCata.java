/*
 * Holds one goods category shown to the user: the category's own id, name and picture, plus the
 * goods it leads to (goodsid and goodsName). The int bd_id chooses where tapping it goes, either
 * photo selection or a template list. The class only stores these values and does not check them.
 */
package com.ixvetro.app.pojo;

/**
 * @ClassName: GoodsCata
 * @Description: 商品栏目
 */
public class GoodsCata {
	private long id;// 栏目id
	private String name;// 栏目名称
	private String image;// 栏目图片
	private String goodsName;// 商品名称
	private int bd_id;// 1 为冲印栏目（进入选图），其余进入模板列表
	private long goodsid;// 商品id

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

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getBd_id() {
		return bd_id;
	}

	public void setBd_id(int bd_id) {
		this.bd_id = bd_id;
	}

	public long getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}
}

/*
 * Holds one DIY template goods item, shared by the template list, the works screen and the cart.
 * It keeps the goods id (dgid) and the template id apart, along with display name, price, sales
 * count, the number of photos the template needs, orientation, and a type code where 2 marks a DIY
 * work. It implements Serializable, so a whole instance can be passed as one serialized value.
 */
package com.ixvetro.app.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @ClassName: Template
 * @Description: DIY模板商品（模板列表、作品、购物车共用）
 */
public class Template implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes. Changing it makes them fail to deserialize. Every field is a primitive, a String or
	 * a BigDecimal, all of which are serializable, so none needs to be transient.
	 */
	private static final long serialVersionUID = 1L;
	private long dgid;// 商品id
	private long templateid;// 模板id
	private String name;// 模板名称
	private String goodsName;// 商品名称
	private String image;// 展示图
	private BigDecimal price;// 价格
	private int sales;// 销量
	/**
	 * needspic is the number of photos the user must supply for this template.
	 */
	private int needspic;// 需要的照片张数
	private boolean portrait;// 是否竖版
	private int type;// 商品类型，2 为DIY作品

	public long getDgid() {
		return dgid;
	}

	public void setDgid(long dgid) {
		this.dgid = dgid;
	}

	public long getTemplateid() {
		return templateid;
	}

	public void setTemplateid(long templateid) {
		this.templateid = templateid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

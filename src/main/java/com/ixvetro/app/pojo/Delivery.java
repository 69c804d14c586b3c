/*
 * Holds one delivery option returned with order checkout: its id, display name and shipping charge
 * as a BigDecimal, kept in plain fields with getters and setters.
 */
package com.ixvetro.app.pojo;

import java.math.BigDecimal;

/**
 * @ClassName: Delivery
 * @Description: 配送方式（订单结算返回的 dls）
 */
public class Delivery {
	private long id;// 配送方式id
	private String name;// 配送方式名称
	private BigDecimal price;// 运费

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

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
}

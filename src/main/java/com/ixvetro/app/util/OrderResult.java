/*
 * Plain holder for one page of order results: a result string, the OrderItem list, the current
 * page number, the total page count and a total amount. Accessors store and return values as
 * given, with no copying or checks, so the list is shared by reference.
 */
package com.ixvetro.app.util;

import com.ixvetro.app.pojo.OrderItem;

import java.math.BigDecimal;
import java.util.List;

public class OrderResult {
	private String res;

	private List<OrderItem> list;

	private int pagingPage;

	private int totalNumberOfPages;

	private BigDecimal totalMoney;

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public List<OrderItem> getList() {
		return list;
	}

	public void setList(List<OrderItem> list) {
		this.list = list;
	}

	public BigDecimal getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(BigDecimal totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getPagingPage() {
		return pagingPage;
	}

	public void setPagingPage(int pagingPage) {
		this.pagingPage = pagingPage;
	}

	public int getTotalNumberOfPages() {
		return totalNumberOfPages;
	}

	public void setTotalNumberOfPages(int totalNumberOfPages) {
		this.totalNumberOfPages = totalNumberOfPages;
	}
}

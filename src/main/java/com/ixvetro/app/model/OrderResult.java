/*
 * Holds one page of an order listing: a result string, the OrderItem list for that page, the total
 * spent as a BigDecimal, and the current page number with the total page count for paging.
 */
package com.ixvetro.app.model;

import java.math.BigDecimal;
import java.util.List;

public class OrderResult {
	private String res;
	private List<OrderItem> list;
	private BigDecimal totalMoney;//总支出
	private int pagingPage;//当前页
	private int totalNumberOfPages;//总页数

	public String getRes()
	{
		return res;
	}

	public void setRes(String res)
	{
		this.res = res;
	}

	public List<OrderItem> getList()
	{
		return list;
	}

	public void setList(List<OrderItem> list)
	{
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

	/**
	 * Prints the list through its own toString, so each OrderItem's text appears inline; unset
	 * numbers show as 0 and unset objects as null.
	 */
	@Override
	public String toString() {
		return "OrderResult{" +
				"res='" + res + '\'' +
				", list=" + list +
				", totalMoney=" + totalMoney +
				", pagingPage=" + pagingPage +
				", totalNumberOfPages=" + totalNumberOfPages +
				'}';
	}
}

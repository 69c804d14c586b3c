/*
 * Holds one member coupon for display: its name, a text describing the discount, and a validity
 * window. The start and end stay as plain strings, so nothing here parses them as dates or checks
 * that start comes before end.
 */
package com.ixvetro.app.pojo;

/**
 * @ClassName: MemberCoupons
 * @Description: 会员优惠券
 */
public class MemberCoupons {
	private String cpnsname;// 优惠券名称
	private String pmtdescription;// 优惠说明
	private String start;// 有效期开始
	private String end;// 有效期结束

	public String getCpnsname() {
		return cpnsname;
	}

	public void setCpnsname(String cpnsname) {
		this.cpnsname = cpnsname;
	}

	public String getPmtdescription() {
		return pmtdescription;
	}

	public void setPmtdescription(String pmtdescription) {
		this.pmtdescription = pmtdescription;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}

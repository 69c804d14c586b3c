/*
 * Holds one coupon's data as a serializable bean: a member id, display strings, an integer state,
 * a template id, and start and end times kept as separate Pmttimebegin and Pmttimeend objects,
 * each read and written through a plain getter and setter pair.
 */
package com.ixvetro.app.model;

import java.io.Serializable;

public class Coupons implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization keeps accepting stored instances after fields are added
	 * or removed; fields that don't match are skipped or left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String memberid;
 
	private String cpnsname; //"名称":

	private String cpnsprefix;//"前缀":

	/**
	 * Both state and mcid read 0 until their setters run.
	 */
	private int state;//"状态"
	private int mcid;//关联的优惠券模板ID

 
	private String pmtdescription;// "优惠说明"

	private Pmttimebegin pmttimebegin;//"起始时间": 

	private Pmttimeend pmttimeend; //"作废时间":



	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public void setCpnsname(String cpnsname) {
		this.cpnsname = cpnsname;
	}
	public String getCpnsname() {
		return this.cpnsname;
	}
	public void setCpnsprefix(String cpnsprefix) {
		this.cpnsprefix = cpnsprefix;
	}
	public String getCpnsprefix() {
		return this.cpnsprefix;
	}
 
	public void setState(int state) {
		this.state = state;
	}
	public int getState() {
		return this.state;
	}
	public void setMcid(int mcid) {
		this.mcid = mcid;
	}
	public int getMcid() {
		return this.mcid;
	}
 
	public void setPmtdescription(String pmtdescription) {
		this.pmtdescription = pmtdescription;
	}
	public String getPmtdescription() {
		return this.pmtdescription;
	}
	public void setPmttimebegin(Pmttimebegin pmttimebegin) {
		this.pmttimebegin = pmttimebegin;
	}
	public Pmttimebegin getPmttimebegin() {
		return this.pmttimebegin;
	}
	public void setPmttimeend(Pmttimeend pmttimeend) {
		this.pmttimeend = pmttimeend;
	}
	public Pmttimeend getPmttimeend() {
		return this.pmttimeend;
	}


}

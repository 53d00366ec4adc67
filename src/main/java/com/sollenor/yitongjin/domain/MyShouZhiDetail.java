/*
 * Holds five strings for one income and expense entry: a title, a time, two amounts and a balance
 * value.
 */
package com.sollenor.yitongjin.domain;

public class MyShouZhiDetail {
	private String sztitle;
	private String sztime;
	private String srnum;		
	private String zcnum;		
	private String szyue;
	
	public String getSztitle() {
		return sztitle;
	}
	public void setSztitle(String sztitle) {
		this.sztitle = sztitle;
	}
	public String getSztime() {
		return sztime;
	}
	public void setSztime(String sztime) {
		this.sztime = sztime;
	}
	public String getSrnum() {
		return srnum;
	}
	public void setSrnum(String srnum) {
		this.srnum = srnum;
	}
	public String getZcnum() {
		return zcnum;
	}
	public void setZcnum(String zcnum) {
		this.zcnum = zcnum;
	}
	public String getSzyue() {
		return szyue;
	}
	public void setSzyue(String szyue) {
		this.szyue = szyue;
	}
	/**
	 * @param sztitle
	 * @param sztime
	 * @param srnum
	 * @param zcnum
	 * @param szyue
	 */
	public MyShouZhiDetail(String sztitle, String sztime, String srnum,
			String zcnum, String szyue) {
		// This is the only constructor, so every instance is built with all five values passed in,
		// though any of them may be null; there is no no-argument constructor.
		super();
		this.sztitle = sztitle;
		this.sztime = sztime;
		this.srnum = srnum;
		this.zcnum = zcnum;
		this.szyue = szyue;
	}	
}

/*
 * Holds five string values for one investment entry, set through plain setters or, for three of
 * them, through the constructor.
 */
package com.sollenor.yitongjin.domain;

public class InvestInfo {
	
	private String invest_mark;
	private String invest_type;
	private String itime;
	private String invest_inum;
	/**
	 * @return the invest_mark
	 */
	public String getInvest_mark() {
		return invest_mark;
	}

	/**
	 * @param invest_mark the invest_mark to set
	 */
	public void setInvest_mark(String invest_mark) {
		this.invest_mark = invest_mark;
	}

	private String invest_tnum; 
	
	/**
	 * Leaves every field null.
	 */
	public InvestInfo(){}
	
	/**
	 * Sets only itime, invest_inum and invest_tnum; invest_mark and invest_type stay null until
	 * their setters run, so readers of those two must allow for null.
	 */
	public InvestInfo(String itime, String invest_inum, String invest_tnum) {
		super();
		this.itime = itime;
		this.invest_inum = invest_inum;
		this.invest_tnum = invest_tnum;
	}
	public String getItime() {
		return itime;
	}
	public void setItime(String itime) {
		this.itime = itime;
	}
	public String getInvest_type() {
		return invest_type;
	}
	public void setInvest_type(String invest_type) {
		this.invest_type = invest_type;
	}



	public String getInvest_inum() {
		return invest_inum;
	}
	public void setInvest_inum(String invest_inum) {
		this.invest_inum = invest_inum;
	}
	public String getInvest_tnum() {
		return invest_tnum;
	}
	public void setInvest_tnum(String invest_tnum) {
		this.invest_tnum = invest_tnum;
	} 
	
}

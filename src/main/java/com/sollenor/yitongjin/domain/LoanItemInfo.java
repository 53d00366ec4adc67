/*
 * Plain bean for one row of the loan list. Every field starts as null or 0 and is filled in
 * through its setter.
 */
package com.sollenor.yitongjin.domain;

/**
 * 借款项目列表项
 */
public class LoanItemInfo {
	private String id;
	private String type;			//借款用途
	private String title;
	private String totalAmount;		//借款总额
	/**
	 * Stored as a bare number, so any percent sign or rounding is added wherever the rate is
	 * displayed.
	 */
	private double rate;			//年化利率
	private String ltimelimitflag;	//期限单位：天/个月
	/**
	 * Has no unit on its own and is read together with ltimelimitflag; for example, 3 with a month
	 * unit means three months.
	 */
	private int ltimelimit;			//借款期限
	private double lowestAccount;	//最低投资额
	private double lprogress;		//进度 0..1
	private double loverplus;		//剩余可投

	public LoanItemInfo() {}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String getLtimelimitflag() {
		return ltimelimitflag;
	}
	public void setLtimelimitflag(String ltimelimitflag) {
		this.ltimelimitflag = ltimelimitflag;
	}
	public int getLtimelimit() {
		return ltimelimit;
	}
	public void setLtimelimit(int ltimelimit) {
		this.ltimelimit = ltimelimit;
	}
	public double getLowestAccount() {
		return lowestAccount;
	}
	public void setLowestAccount(double lowestAccount) {
		this.lowestAccount = lowestAccount;
	}
	public double getLprogress() {
		return lprogress;
	}
	public void setLprogress(double lprogress) {
		this.lprogress = lprogress;
	}
	public void setLoverplus(double loverplus) {
		this.loverplus = loverplus;
	}
}

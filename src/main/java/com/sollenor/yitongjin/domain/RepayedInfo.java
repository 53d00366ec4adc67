/*
 * Holds four strings describing a repaid item: a title, two amounts and a date.
 */
package com.sollenor.yitongjin.domain;

public class RepayedInfo {
	
	private String title;
	private String repaymentAccount; 
	private String repayedDate;
	private String repayedAccount;
	
	public RepayedInfo(){}
	/**
	 * Parameters run title, repaymentAccount, repayedAccount, repayedDate, while the fields
	 * declare the date before repayedAccount; callers must follow the parameter order, since all
	 * are strings and a swap would compile.
	 */
	public RepayedInfo(String title, String repaymentAccount,
			String repayedAccount, String repayedDate) {
		super();
		this.title = title;
		this.repaymentAccount = repaymentAccount;
		this.repayedDate = repayedDate;
		this.repayedAccount = repayedAccount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRepaymentAccount() {
		return repaymentAccount;
	}
	public void setRepaymentAccount(String repaymentAccount) {
		this.repaymentAccount = repaymentAccount;
	}
	public String getRepayedDate() {
		return repayedDate;
	}
	public void setRepayedDate(String repayedDate) {
		this.repayedDate = repayedDate;
	}
	public String getRepayedAccount() {
		return repayedAccount;
	}
	public void setRepayedAccount(String repayedAccount) {
		this.repayedAccount = repayedAccount;
	}
}

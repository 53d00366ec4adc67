/*
 * Holds five strings for one pending repayment: an id, a title, two amounts and a due date.
 */
package com.sollenor.yitongjin.domain;

public class WaitRepay {	
	private String title;
	private String repaymentAccount; 
	private String repaymentDate;
	private String repayedAccount;
	/**
	 * The id is a String, so no numeric parsing happens when it is set or read.
	 */
	private String id;
	
	public WaitRepay(){}
	/**
	 * The id comes first among the arguments though it is declared last, and repayedAccount
	 * precedes repaymentDate; all are strings, so a swapped call compiles but fills the wrong
	 * fields.
	 */
	public WaitRepay(String id, String title, String repaymentAccount,
			String repayedAccount, String repaymentDate) {
		super();
		this.id = id;
		this.title = title;
		this.repaymentAccount = repaymentAccount;
		this.repaymentDate = repaymentDate;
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
	public String getRepaymentDate() {
		return repaymentDate;
	}
	public void setRepaymentDate(String repaymentDate) {
		this.repaymentDate = repaymentDate;
	}
	public String getRepayedAccount() {
		return repayedAccount;
	}
	public void setRepayedAccount(String repayedAccount) {
		this.repayedAccount = repayedAccount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}

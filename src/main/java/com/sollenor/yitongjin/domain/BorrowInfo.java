/*
 * Holds four text values for one borrowing entry: a title, an amount, an interest value and a
 * status. Every field is a String, so any parsing or formatting of the amounts happens outside
 * this class.
 */
package com.sollenor.yitongjin.domain;

public class BorrowInfo {
	
	private String title;
	private String wait_money; 
	private String wait_interest;
	private String status;
	
	/**
	 * Leaves all four fields null until their setters are called.
	 */
	public BorrowInfo(){}
	/**
	 * Stores each argument as given, with no checks, so null or empty strings are kept.
	 */
	public BorrowInfo(String title, String wait_money, String wait_interest,
			String status) {
		super();
		this.title = title;
		this.wait_money = wait_money;
		this.wait_interest = wait_interest;
		this.status = status;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWaitMoney() {
		return wait_money;
	}
	public void setWaitMoney(String wait_money) {
		this.wait_money = wait_money;
	}
	public String getWaitInterest() {
		return wait_interest;
	}
	public void setWaitInterest(String wait_interest) {
		this.wait_interest = wait_interest;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Holds six strings for one withdrawal: time, amount, fee, real amount, status and remaining
 * money.
 */
package com.sollenor.yitongjin.domain;

public class WithDrawInfo {

	private String wTime;
	private String wValue;
	private String wValueFee;
	private String wValueReal;
	private String wStatus;
	private String wRemainMoney;
	
	public WithDrawInfo() {
		super();
	}
	/**
	 * Sets only time, amount and remaining money; fee, real amount and status stay null until
	 * their setters run, so readers must allow for null there.
	 */
	public WithDrawInfo(String wTime,String wValue,String remain) {
		super();
		this.wTime = wTime;
		this.wValue = wValue;
		this.wRemainMoney = remain;
	}
	
	/**
	 * Accessor names keep the lowercase w after get and set, matching the field names rather than
	 * the usual capitalised form.
	 */
	public String getwRemainMoney() {
		return wRemainMoney;
	}
	public void setwRemainMoney(String wRemainMoney) {
		this.wRemainMoney = wRemainMoney;
	}
	public String getwTime() {
		return wTime;
	}
	public void setwTime(String wTime) {
		this.wTime = wTime;
	}
	public String getwValue() {
		return wValue;
	}
	public void setwValue(String wValue) {
		this.wValue = wValue;
	}
	public String getwValueFee() {
		return wValueFee;
	}
	public void setwValueFee(String wValueFee) {
		this.wValueFee = wValueFee;
	}
	public String getwValueReal() {
		return wValueReal;
	}
	public void setwValueReal(String wValueReal) {
		this.wValueReal = wValueReal;
	}
	public String getwStatus() {
		return wStatus;
	}
	public void setwStatus(String wStatus) {
		this.wStatus = wStatus;
	}
}

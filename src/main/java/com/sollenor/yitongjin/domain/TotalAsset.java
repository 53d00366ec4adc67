/*
 * Holds four strings for one asset change: a type, the amount operated, the resulting total and a
 * time.
 */
package com.sollenor.yitongjin.domain;

public class TotalAsset {

	private String type;
	private String operate_money;
	private String total_money;
	private String deal_time;
	
	/**
	 * Leaves all four fields null.
	 */
	public TotalAsset(){}
	/**
	 * @param type
	 * @param operate_money
	 * @param total_money
	 * @param deal_time
	 */
	public TotalAsset(String type, String operate_money, String total_money,
			String deal_time) {
		// Arguments map one to one onto the fields in declared order and are stored as given.
		super();
		this.type = type;
		this.operate_money = operate_money;
		this.total_money = total_money;
		this.deal_time = deal_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Accessors use camel case while the fields use underscores, so getOperateMoney reads
	 * operate_money.
	 */
	public String getOperateMoney() {
		return operate_money;
	}

	public void setOperateMoney(String operate_money) {
		this.operate_money = operate_money;
	}

	public String getTotalMoney() {
		return total_money;
	}

	public void setTotalMoney(String total_money) {
		this.total_money = total_money;
	}

	public String getDealTime() {
		return deal_time;
	}

	public void setDealTime(String deal_time) {
		this.deal_time = deal_time;
	}
		
}

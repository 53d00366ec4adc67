/*
 * Holds four strings for one transaction: date, amount operated, resulting total and type.
 */
package com.sollenor.yitongjin.domain;

public class TranscationDetail {
	private String date;
	private String operateMoney;
	private String wholeMoney;
	private String type;
	public String getWholeMoney() {
		return wholeMoney;
	}
	public void setWholeMoney(String wholeMoney) {
		this.wholeMoney = wholeMoney;
	}
	public String getOperateMoney() {
		return operateMoney;
	}
	public void setOperateMoney(String operateMoney) {
		this.operateMoney = operateMoney;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Arguments run wholeMoney, operateMoney, type, date, unlike the field order; all are strings,
	 * so a misordered call compiles but stores values in the wrong fields, and there is no
	 * no-argument constructor.
	 */
	public TranscationDetail(String wholeMoney,String operateMoney,String type,String date){
		this.date = date;
		this.operateMoney = operateMoney;
		this.wholeMoney = wholeMoney;
		this.type = type;
	}
}

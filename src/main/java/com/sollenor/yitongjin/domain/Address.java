/*
 * Holds one shipping address used when redeeming points, as six text fields that stay null until
 * their setters run. The class implements Serializable, so every field is written when an instance
 * is serialized.
 */
package com.sollenor.yitongjin.domain;

import java.io.Serializable;

/**
 * 收货地址（积分兑换用）
 */
public class Address implements Serializable {
	private String id;
	private String name;		//收货人
	/**
	 * Phone is kept as text, so leading zeros and symbols are preserved.
	 */
	private String phone;
	private String addr;		//所在地区
	private String addrDetail;	//详细地址
	private String stamp;		//邮编

	public Address() {}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAddrDetail() {
		return addrDetail;
	}
	public void setAddrDetail(String addrDetail) {
		this.addrDetail = addrDetail;
	}
	public String getStamp() {
		return stamp;
	}
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
}

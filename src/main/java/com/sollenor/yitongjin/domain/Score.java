/*
 * Plain bean for one points item or one points record. Its fields start as null or 0 until they
 * are set.
 */
package com.sollenor.yitongjin.domain;

/**
 * 积分商品 / 积分记录
 */
public class Score {
	private int proid;			//商品id
	/**
	 * Points and money are kept as text exactly as given, so no arithmetic is done on them here.
	 */
	private String score;		//所需积分
	private String money;
	private String picUrl;
	private String remark;		//积分记录说明
	private String addtime;

	public Score() {}

	public int getProid() {
		return proid;
	}
	public void setProid(int proid) {
		this.proid = proid;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}

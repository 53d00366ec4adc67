/*
 * Holds the detail fields of one item: strings for text, type, title, dates and amounts, doubles
 * for rate, progress and least and most amounts, an int time limit and a boolean flag. No
 * constructor is declared, so every field has its default value until a setter runs. It is
 * Serializable with a fixed serialVersionUID of 1, so serialized forms stay compatible as long as
 * that number and the field set stay compatible.
 */
package com.sollenor.yitongjin.domain;

import java.io.Serializable;

public class ItemDetail implements Serializable{

	/**
	 * Changing this number makes instances serialized before the change fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String use;
	
	private String content_use56;

	private String ltype;
	private String ltitle;
	private String laccount;
	/**
	 * Doubles start at 0.0 and ltimelimit at 0, so an unset rate or limit cannot be told apart
	 * from a real zero.
	 */
	private double lrate;
	private int ltimelimit;
	/**
	 * This flag string is separate from ltimelimit; nothing here checks one against the other.
	 */
	private String ltimelimitflag;
	
	private double lprogress;
	private String ltimeRemain;
	private String sdate;
	/**
	 * Unlike lmountLeast and lmountMost, the remaining money is a string, so comparing it with
	 * them needs parsing first.
	 */
	private String lremmoney;
	private double lmountLeast;
	private double lmountMost;
	/**
	 * Defaults to false; nothing here ties it to the ltimeRemain string.
	 */
	private boolean ltimeRemainFlag;
	/**
	 * Kept as a string, not a count, so any arithmetic on it needs parsing.
	 */
	private String recordSize;
	
	private String noimgContent;
	
	private String valuedate;
	
	private String trustLevel;
	
	
	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getContent_use56() {
		return content_use56;
	}

	public void setContent_use56(String content_use56) {
		this.content_use56 = content_use56;
	}

	public String getLtype() {
		return ltype;
	}

	public void setLtype(String ltype) {
		this.ltype = ltype;
	}

	public String getLtitle() {
		return ltitle;
	}

	public void setLtitle(String ltitle) {
		this.ltitle = ltitle;
	}

	public String getLaccount() {
		return laccount;
	}

	public void setLaccount(String laccount) {
		this.laccount = laccount;
	}

	public double getLrate() {
		return lrate;
	}

	public void setLrate(double lrate) {
		this.lrate = lrate;
	}

	public int getLtimelimit() {
		return ltimelimit;
	}

	public void setLtimelimit(int ltimelimit) {
		this.ltimelimit = ltimelimit;
	}

	public String getLtimelimitflag() {
		return ltimelimitflag;
	}

	public void setLtimelimitflag(String ltimelimitflag) {
		this.ltimelimitflag = ltimelimitflag;
	}

	public double getLprogress() {
		return lprogress;
	}

	public void setLprogress(double lprogress) {
		this.lprogress = lprogress;
	}

	public String getLtimeRemain() {
		return ltimeRemain;
	}

	public void setLtimeRemain(String ltimeRemain) {
		this.ltimeRemain = ltimeRemain;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getLremmoney() {
		return lremmoney;
	}

	public void setLremmoney(String lremmoney) {
		this.lremmoney = lremmoney;
	}

	public double getLmountLeast() {
		return lmountLeast;
	}

	public void setLmountLeast(double lmountLeast) {
		this.lmountLeast = lmountLeast;
	}

	public double getLmountMost() {
		return lmountMost;
	}

	public void setLmountMost(double lmountMost) {
		this.lmountMost = lmountMost;
	}

	public boolean isLtimeRemainFlag() {
		return ltimeRemainFlag;
	}

	public void setLtimeRemainFlag(boolean ltimeRemainFlag) {
		this.ltimeRemainFlag = ltimeRemainFlag;
	}

	public String getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(String recordSize) {
		this.recordSize = recordSize;
	}

	public String getNoimgContent() {
		return noimgContent;
	}

	public void setNoimgContent(String noimgContent) {
		this.noimgContent = noimgContent;
	}

	public String getValuedate() {
		return valuedate;
	}

	public void setValuedate(String valuedate) {
		this.valuedate = valuedate;
	}

	public String getTrustLevel() {
		return trustLevel;
	}

	public void setTrustLevel(String trustLevel) {
		this.trustLevel = trustLevel;
	}

}

/*
 * Holds five strings for one of the user's investment records: product, time, amount, rate and a
 * pending repayment amount. No constructor is declared, so instances start with every field null
 * and are filled through setters.
 */
package com.sollenor.yitongjin.domain;

public class SelfInvestR {
    private String self_investrecord_product;		
    private String self_investrecord_time;	//购买日期		
    /**
     * Amount and rate are kept as text, so no numeric checks or rounding happen here; callers get
     * back exactly what they set.
     */
    private String self_investrecord_inum;		
    private String self_investrecord_rate;		
    private String self_invest_repaymentAccount;		//待回款

	public String getSelf_investrecord_product() {
		return self_investrecord_product;
	}

	public void setSelf_investrecord_product(String self_investrecord_product) {
		this.self_investrecord_product = self_investrecord_product;
	}

	public String getSelf_investrecord_time() {
		return self_investrecord_time;
	}

	public void setSelf_investrecord_time(String self_investrecord_time) {
		this.self_investrecord_time = self_investrecord_time;
	}

	public String getSelf_investrecord_inum() {
		return self_investrecord_inum;
	}

	public void setSelf_investrecord_inum(String self_investrecord_inum) {
		this.self_investrecord_inum = self_investrecord_inum;
	}

	public String getSelf_investrecord_rate() {
		return self_investrecord_rate;
	}

	public void setSelf_investrecord_rate(String self_investrecord_rate) {
		this.self_investrecord_rate = self_investrecord_rate;
	}

	/**
	 * Returns null until the setter has been called, as with every other field here.
	 */
	public String getSelf_invest_repaymentAccount() {
		return self_invest_repaymentAccount;
	}

	public void setSelf_invest_repaymentAccount(String self_invest_repaymentAccount) {
		this.self_invest_repaymentAccount = self_invest_repaymentAccount;
	}

}

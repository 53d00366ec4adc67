/*
 * Holds one user's account summary: an avatar URL string, a name, a string id and fifteen double
 * amounts covering assets, revenue, credit and interest. The fourteen-argument constructor sets
 * the first fourteen fields; allExperMoney, sameDayMoney, allBalance and userId stay at 0.0 or
 * null unless their setters run. It is Serializable with a fixed serialVersionUID, so stored
 * instances stay readable while the field set stays compatible.
 */
package com.sollenor.yitongjin.domain;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * Keep this number when adding fields so older serialized forms still deserialize; fields
	 * absent from the stream then read as their defaults.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	
	private String avatar_url;
	private String user_name;		
    /**
     * Amounts are doubles, so binary floating point applies: a value such as 0.1 is stored
     * approximately, and sums of such values can show small rounding errors when displayed.
     */
    private double total_asset;		//总资产	
    private double unreceived_asset;	//待收本金		
    private double unrepayed_asset;		//待还本金
    private double avail_asset;			//可用资产	
    private double unavail_asset;		//不可用资产	
    /**
     * Stored as given; this class does not compute it from the other amounts, so nothing keeps it
     * consistent with them.
     */
    private double net_asset;		
    private double total_revenue;		//累计收益	
    private double credit_money;		//授信额度	
    private double use_credit_money;		//可用授信
    private double finance_money;			//理财资产	
    private double unreceived_interest;		//待收利息	
    private double unrepayed_interest;		//待还利息
    
    /**
     * These three amounts and userId are outside the constructor, so they stay 0.0 or null unless
     * set explicitly.
     */
    private double allExperMoney;	//体验券总额   
    private double sameDayMoney;		//当期金额						
    private double allBalance;		//活期宝余额	
    
    /**
     * The user id is a String here, while InvestRecord keeps its user_id as an int.
     */
    private String userId;
    
	/**
	 * Leaves every double at 0.0 and every string null.
	 */
	public UserInfo(){}
	
	
	/**
	 * Assigns the arguments in the same order as the field declarations, with no range checks, so
	 * negative or NaN amounts are kept.
	 */
	public UserInfo(String avatar_url, String user_name, double total_asset,
			double unreceived_asset, double unrepayed_asset,
			double avail_asset, double unavail_asset, double net_asset,
			double total_revenue, double credit_money, double use_credit_money,
			double finance_money, double unreceived_interest,
			double unrepayed_interest) {
		super();
		this.avatar_url = avatar_url;
		this.user_name = user_name;
		this.total_asset = total_asset;
		this.unreceived_asset = unreceived_asset;
		this.unrepayed_asset = unrepayed_asset;
		this.avail_asset = avail_asset;
		this.unavail_asset = unavail_asset;
		this.net_asset = net_asset;
		this.total_revenue = total_revenue;
		this.credit_money = credit_money;
		this.use_credit_money = use_credit_money;
		this.finance_money = finance_money;
		this.unreceived_interest = unreceived_interest;
		this.unrepayed_interest = unrepayed_interest;
	}



	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}



	public String getUser_name() {
		return user_name;
	}



	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}



	public double getTotal_asset() {
		return total_asset;
	}



	public void setTotal_asset(double total_asset) {
		this.total_asset = total_asset;
	}



	public double getUnreceived_asset() {
		return unreceived_asset;
	}



	public void setUnreceived_asset(double unreceived_asset) {
		this.unreceived_asset = unreceived_asset;
	}



	public double getUnrepayed_asset() {
		return unrepayed_asset;
	}



	public void setUnrepayed_asset(double unrepayed_asset) {
		this.unrepayed_asset = unrepayed_asset;
	}



	public double getAvail_asset() {
		return avail_asset;
	}



	public void setAvail_asset(double avail_asset) {
		this.avail_asset = avail_asset;
	}



	public double getUnavail_asset() {
		return unavail_asset;
	}



	public void setUnavail_asset(double unavail_asset) {
		this.unavail_asset = unavail_asset;
	}



	public double getNet_asset() {
		return net_asset;
	}



	public void setNet_asset(double net_asset) {
		this.net_asset = net_asset;
	}



	public double getTotal_revenue() {
		return total_revenue;
	}



	public void setTotal_revenue(double total_revenue) {
		this.total_revenue = total_revenue;
	}



	public double getCredit_money() {
		return credit_money;
	}



	public void setCredit_money(double credit_money) {
		this.credit_money = credit_money;
	}



	public double getUse_credit_money() {
		return use_credit_money;
	}



	public void setUse_credit_money(double use_credit_money) {
		this.use_credit_money = use_credit_money;
	}



	public double getFinance_money() {
		return finance_money;
	}



	public void setFinance_money(double finance_money) {
		this.finance_money = finance_money;
	}



	public double getUnreceived_interest() {
		return unreceived_interest;
	}



	public void setUnreceived_interest(double unreceived_interest) {
		this.unreceived_interest = unreceived_interest;
	}



	public double getUnrepayed_interest() {
		return unrepayed_interest;
	}



	public void setUnrepayed_interest(double unrepayed_interest) {
		this.unrepayed_interest = unrepayed_interest;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public double getAllExperMoney() {
		return allExperMoney;
	}


	public void setAllExperMoney(double allExperMoney) {
		this.allExperMoney = allExperMoney;
	}


	public double getSameDayMoney() {
		return sameDayMoney;
	}


	public void setSameDayMoney(double sameDayMoney) {
		this.sameDayMoney = sameDayMoney;
	}


	public double getAllBalance() {
		return allBalance;
	}


	public void setAllBalance(double allBalance) {
		this.allBalance = allBalance;
	}
    
    
}

/*
 * Holds one investment record: three int identifiers and six strings, each with a getter and
 * setter. The two constructors fill different subsets, so which fields hold values depends on how
 * the instance was built.
 */
package com.sollenor.yitongjin.domain;

public class InvestRecord {
	
	/**
	 * The three int ids default to 0 when a constructor does not set them, so an unset id reads
	 * the same as an id of 0.
	 */
	private int user_id;
	
	private int t_id;
	
	private int b_id;		
    private String create_time;
    private String user_name;		
    /**
     * Money values are strings, kept in whatever format the caller supplied and never parsed here.
     */
    private String money;		
    private String wait_money;		
    private String base_apr;		
    private String account;
	

	public InvestRecord(){}
	
	
	/**
	 * Fills only user name, money, creation time and account, in an argument order that differs
	 * from the field order; the ids stay 0 and wait_money and base_apr stay null.
	 */
	public InvestRecord(String user_name, String money,
			String create_time, String account) {
		super();
		this.create_time = create_time;
		this.user_name = user_name;
		this.money = money;
		this.account = account;
	}


	/**
	 * @param user_id
	 * @param t_id
	 * @param b_id
	 * @param create_time
	 * @param user_name
	 * @param money
	 * @param wait_money
	 * @param base_apr
	 * @param account
	 */
	public InvestRecord(int user_id, int t_id, int b_id, String create_time,
			String user_name, String money,String wait_money, String base_apr, String account) {
		super();
		// Every one of the nine fields is assigned here, unlike the four-argument constructor.
		this.user_id = user_id;
		this.t_id = t_id;
		this.b_id = b_id;
		this.create_time = create_time;
		this.user_name = user_name;
		this.money = money;
		this.wait_money = wait_money;
		this.base_apr = base_apr;
		this.account = account;
	}

	/**
	 * Accessor names are camel case while the fields use underscores, so getUserId reads user_id.
	 */
	public int getUserId() {
		return user_id;
	}

	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public int getTId() {
		return t_id;
	}

	public void setTId(int t_id) {
		this.t_id = t_id;
	}

	public int getBId() {
		return b_id;
	}

	public void setBId(int b_id) {
		this.b_id = b_id;
	}

	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String create_time) {
		this.create_time = create_time;
	}

	public String getUserName() {
		return user_name;
	}

	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}	
	
	public String getWaitMoney() {
		return wait_money;
	}


	public void setWaitMoney(String wait_money) {
		this.wait_money = wait_money;
	}


	public String getBaseApr() {
		return base_apr;
	}

	public void setBaseApr(String base_apr) {
		this.base_apr = base_apr;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
    
    
}

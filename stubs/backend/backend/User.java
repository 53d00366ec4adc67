/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): one user account
 * as the backend keeps it. Field names are the ones the app reads.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class User {

	public int id;
	/** 用户名 (6-16 letters/digits) and 手机号; either logs in */
	public String username;
	public String phone;
	public String password;
	/** "2" 投资人 (signup typeid T), "1" 借款人 (J, opens a company account) */
	public String typeId;
	/** 实名认证: realname and cardId stay "" until done, realStatus 0/1 */
	public String realname = "";
	public String cardId = "";
	public int realStatus;
	/** 信用星级 0-5 */
	public int user_level;
	/** 第三方资金托管 account, "" until opened */
	public String trustTrxId = "";
	/** 推荐人 as given at signup, may be "" */
	public String referee = "";

	// 安全中心, 积分, 收货地址
	/** 汇付托管: trustTrxId above is the application, trustUsrCustId the account ("" until opened);
	 * auditStat of an application under review: T 已提交, P 审核中, R 拒绝, F 开户失败, I 初始 */
	public String trustUsrCustId = "";
	public String auditStat = "";
	/** 绑定的银行卡, "" until bound */
	public String bankName = "";
	public String bankAccount = "";
	/** 积分, and a line in creditLog for every move of it, newest first */
	public int credit;
	public List<CreditLog> creditLog = new ArrayList<CreditLog>();
	/** 收货地址 for the points shop, null until saved */
	public Address address;

	public static class CreditLog {
		public String remark;
		/** Unix seconds */
		public long addtime;
	}

	/** Field names as the app spells them. */
	public static class Address {
		public int id;
		public String toUser_name;
		public String adress;
		public String adress_deatil;
		public String post;
		public String phone;
	}

	/* 可用余额 and 冻结金额 (元); 申利宝 held and its interest so far */
	public double useMoney;
	public double noUseMoney;
	public double fssMoney;
	public double fssInterest;

	/** The user object of the login answer. */
	public JsonObject json() {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id));
		o.addProperty("realname", realname);
		o.addProperty("username", username);
		o.addProperty("cardId", cardId);
		o.addProperty("phone", phone);
		o.addProperty("realStatus", String.valueOf(realStatus));
		o.addProperty("typeId", typeId);
		o.addProperty("user_level", String.valueOf(user_level));
		o.addProperty("trustTrxId", trustTrxId);
		return o;
	}
}

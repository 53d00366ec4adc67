/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): one user account
 * as the backend keeps it. Field names are the ones the app reads.
 */
package backend;

import com.google.gson.JsonObject;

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

	/* [E]/[F]: 可用余额 and 冻结金额 (元); the bound bank card (userbank), "" until bound; the escrow's
	 * customer id ("" until opened) and its audit state (I/T/P/R/F, "" if none); 申利宝 held and its interest so far */
	public double useMoney;
	public double noUseMoney;
	public String bankAccount = "";
	public String bankName = "";
	public String trustUsrCustId = "";
	public String auditStat = "";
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

/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the user info
 * (/app/home/index.html) that the self center, safe center, invest, hold-assets and recharge screens read.
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

public class HomeApi {

	static void register(BackendServer server) {
		// 账户信息: user, uas (资金), userbank, fsstrans (申利宝); "notlogin" for an unknown userId
		server.route("/app/home/index.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null)
				return Reply.text("notlogin");
			JsonObject user = u.json();
			user.addProperty("trustUsrCustId", u.trustUsrCustId);
			user.addProperty("auditStat", u.auditStat);
			JsonObject bank = new JsonObject();
			bank.addProperty("account", u.bankAccount);
			bank.addProperty("bankName", u.bankName);
			// money: the accounts ([E]/[F]) keep no balances here yet, so every sum is 0
			JsonObject uas = new JsonObject();
			for (String k : new String[] { "accountTotal", "tenderInterestPast", "accountUseMoney", "accountNoUseMoney", "accountInvestTotal" })
				uas.addProperty(k, 0);
			JsonObject fsstrans = new JsonObject();
			for (String k : new String[] { "total", "lastSevenDayApr", "totalInterest", "yesterdayApr", "yesterdayInterest" })
				fsstrans.addProperty(k, "0");
			JsonObject o = new JsonObject();
			o.add("user", user);
			o.add("uas", uas);
			o.add("userbank", bank);
			o.add("fsstrans", fsstrans);
			return Reply.json(o);
		});
	}
}

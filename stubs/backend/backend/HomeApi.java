/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the user's account
 * info, the one answer that the self center, safe center, invest, hold-assets and recharge screens read.
 */
package backend;

import backend.Backend.Tender;
import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

public class HomeApi {

	static void register(BackendServer server) {
		// 账户信息: user, the account summary (uas), the bound card (userbank), 申利宝 (fsstrans);
		// "notlogin" when the userId names no user
		server.route("/app/home/index.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null)
				return Reply.text("notlogin");
			// 待收 (capital and interest of the tenders on loans not yet repaid) and the interest received
			double collect = 0;
			double interestPast = 0;
			for (Tender t : b.tenders(u)) {
				Loan l = b.loan(t.loanId);
				if (l.status == 8)
					interestPast += l.interest(t.account);
				else
					collect += t.account + l.interest(t.account);
			}
			JsonObject user = u.json();
			user.addProperty("trustUsrCustId", u.trustUsrCustId);
			user.addProperty("auditStat", u.auditStat);
			JsonObject uas = new JsonObject();
			uas.addProperty("accountTotal", Backend.amount(Backend.round(u.useMoney + u.noUseMoney + collect)));
			uas.addProperty("tenderInterestPast", Backend.amount(Backend.round(interestPast)));
			uas.addProperty("accountUseMoney", Backend.amount(u.useMoney));
			uas.addProperty("accountNoUseMoney", Backend.amount(u.noUseMoney));
			uas.addProperty("accountInvestTotal", Backend.amount(Backend.round(collect)));
			JsonObject bank = new JsonObject();
			bank.addProperty("account", u.bankAccount);
			bank.addProperty("bankName", u.bankName);
			JsonObject fss = new JsonObject();
			fss.addProperty("total", Backend.amount(u.fssMoney));
			fss.addProperty("lastSevenDayApr", Backend.amount(b.fssApr));
			fss.addProperty("totalInterest", Backend.amount(u.fssInterest));
			fss.addProperty("yesterdayApr", Backend.amount(b.fssApr));
			fss.addProperty("yesterdayInterest", Backend.amount(Backend.round(u.fssMoney * b.fssApr / 100 / 365)));
			JsonObject o = new JsonObject();
			o.add("user", user);
			o.add("uas", uas);
			o.add("userbank", bank);
			o.add("fsstrans", fss);
			return Reply.json(o);
		});
	}
}

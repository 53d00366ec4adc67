/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the user's money:
 * the money log, my investments (not yet collected / collected), and the recharge, withdraw and
 * 申利宝 pages the app opens in a WebView (the escrow's own pages are out of reach: these do the
 * money work themselves and send the app back). The recharge charges a bank card: it stays unpaid
 * unless a test has set Backend.gatewayPays.
 */
package backend;

import backend.Backend.MoneyLog;
import backend.Backend.Tender;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MoneyApi {

	/** Where the withdraw page sends the app: HtmlPostActivity says 提现成功 and closes. */
	static final String CASH_DONE = "http://www.lender.example/tologin.html";

	static void register(BackendServer server) {
		// 资金记录, newest first, by pages; type (recharge_success, cash_success) picks one kind
		server.route("/app/home/moneyLog.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null)
				return Reply.text("notlogin");
			String type = req.param("type", "");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (MoneyLog m : b.moneyLog)
				if (m.userId == u.id && (type.isEmpty() || type.equals(m.type)))
					items.add(0, m.json());
			return Reply.json(Backend.page(items, req.intParam("page", 1), "borrowPage"));
		});

		// 我的投资: 未收 (wsklist, status 0: loans not yet repaid) and 已收 (sklist, type 1: repaid)
		server.route("/app/home/wsklist.html", (b, req) -> invests(b, req, false));
		server.route("/app/home/sklist.html", (b, req) -> invests(b, req, true));

		// 充值 page (userId, money): the escrow charges the user's bank card; the bank refuses it (unpaid,
		// nothing moves) unless a test has set Backend.gatewayPays, as the card gateway does
		server.route("/app/trust/charge.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			double money = Double.parseDouble(req.param("money", "0"));
			if (u == null || u.realname.isEmpty())
				return Reply.html("充值", "请先实名认证");
			if (money < 100)
				return Reply.html("充值", "最低充值金额为100元");
			if (!b.gatewayPays)
				return Reply.html("充值", "银行扣款失败，充值未到账");
			b.move(u, "recharge_success", money);
			return Reply.redirect(LoanApi.HOME);
		});

		// 提现 page (userId, money; the global config's action "cash"): to the bound card
		server.route("/app/trust/cash.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			double money = Double.parseDouble(req.param("money", "0"));
			String msg = null;
			if (u == null || u.realname.isEmpty())
				msg = "请先实名认证";
			else if (u.bankAccount.isEmpty())
				msg = "请先绑定银行卡";
			else if (money <= 0 || money > u.useMoney)
				msg = "提现金额不能大于可用余额";
			if (msg != null)
				return Reply.html("提现", msg);
			b.move(u, "cash_success", -money);
			return Reply.redirect(CASH_DONE);
		});

		// 申利宝 转入/转出 (GET userId): the fund's page is out of reach; back to the app, which closes the screen
		server.route("/app/trust/inOutFsstransPost.html", (b, req) -> Reply.redirect(LoanApi.HOME));
	}

	/** The user's tenders, newest first, by pages; "NOTLOGIN" without a userId, "FAILED" for no such user. */
	static Reply invests(Backend b, Request req, boolean collected) {
		String userId = req.param("userId", "");
		User u = b.user(userId);
		if (u == null)
			return Reply.text(userId.isEmpty() ? "NOTLOGIN" : "FAILED");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (Tender t : b.tenders(u)) {
			Loan l = b.loan(t.loanId);
			if ((l.status == 8) != collected)
				continue;
			double interest = l.interest(t.account);
			JsonObject o = new JsonObject();
			o.addProperty("borrow_name", l.name);
			if (collected) {
				o.addProperty("tender_time", String.valueOf(t.addtime));
				o.addProperty("account", Backend.amount(t.account));
				o.addProperty("apr", Backend.amount(l.apr));
				o.addProperty("repaymentAccount", Backend.amount(Backend.round(t.account + interest)));
			} else {
				o.addProperty("addtime", String.valueOf(t.addtime));
				o.addProperty("capital", Backend.amount(t.account));
				o.addProperty("interest", Backend.amount(interest));
				o.addProperty("repayAccount", Backend.amount(Backend.round(t.account + interest)));
			}
			items.add(o);
		}
		return Reply.json(Backend.page(items, req.intParam("page", 1), "borrowPage"));
	}
}

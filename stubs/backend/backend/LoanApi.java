/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): a loan's detail with
 * its invest records, its 项目详情 page, and the tender (投标) page the app opens in a WebView.
 */
package backend;

import backend.Backend.Tender;
import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LoanApi {

	/** Where the web pages send the app when done: HtmlPostActivity closes on this exact URL. */
	static final String HOME = "http://www.lender.example/app/index.html";

	static void register(BackendServer server) {
		// 借款标详情 and its 投资记录 (newest first; the records reader sends pageType=tenderPage and page):
		// one answer for both readers
		server.route("/app/borrow/detail.html", (b, req) -> {
			Loan l = b.loan(req.intParam("id", 0));
			if (l == null)
				return Reply.notFound();
			List<JsonObject> records = new ArrayList<JsonObject>();
			for (Tender t : b.tenders)
				if (t.loanId == l.id) {
					JsonObject r = new JsonObject();
					r.addProperty("account", Backend.amount(t.account));
					r.addProperty("addtime", String.valueOf(t.addtime));
					r.addProperty("username", b.user(t.userId).username);
					records.add(0, r);
				}
			JsonObject o = Backend.page(records, req.intParam("page", 1), "tenderListPage");
			o.getAsJsonObject("tenderListPage").addProperty("totalCount", String.valueOf(records.size()));
			o.add("borrow", l.detail());
			o.addProperty("noimgContent", l.content.replaceAll("<img[^>]*>", ""));
			return Reply.json(o);
		});

		// 项目详情 page (HtmlPostActivity posts id and userId)
		server.route("/app/borrow/detailDescription.html", (b, req) -> {
			Loan l = b.loan(req.intParam("id", 0));
			return l == null ? Reply.notFound() : Reply.html(l.name, l.content);
		});

		// 投标 (posted by the WebView: tendermoney, userId, id, and the 物业/学生 form's fields, which the
		// stand-in does not keep): the money goes from the user's balance into the loan; a loan filled up
		// goes to 满标复审. Refusals are a page with the reason.
		server.route("/app/borrow/tender.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			Loan l = b.loan(req.intParam("id", 0));
			double money = Double.parseDouble(req.param("tendermoney", "0"));
			String msg = null;
			if (u == null)
				msg = "请先登录";
			else if (l == null || !l.open())
				msg = "该标不在招标中";
			else if (money < Math.min(l.lowestAccount, l.remmoney()))
				msg = "投资金额不能低于" + Backend.amount(l.lowestAccount) + "元";
			else if (money > l.remmoney() || l.mostAccount > 0 && money > l.mostAccount)
				msg = "投资金额超过可投金额";
			else if (money > u.useMoney)
				msg = "可用余额不足";
			if (msg != null)
				return Reply.html("投标", msg);
			l.accountYes += money;
			if (l.remmoney() <= 0)
				l.status = 3;
			Tender t = new Tender();
			t.loanId = l.id;
			t.userId = u.id;
			t.account = money;
			t.addtime = System.currentTimeMillis() / 1000;
			b.tenders.add(t);
			b.move(u, "tender", -money);
			return Reply.redirect(HOME);
		});
	}
}

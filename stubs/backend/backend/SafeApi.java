/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the safe center's
 * endpoints (change the password, log out) and its WebView pages: open the 汇付 escrow account with the
 * real name (setTrust.html), bind a bank card (bind.html). Each page first asks for what the user types
 * in, then records it and sends the app to /app/home/index.html, where HtmlPostActivity closes.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonObject;

import java.util.Map;

public class SafeApi {

	static void register(BackendServer server) {
		// 修改登录密码: SMS code to the user's phone (sendvcode forgetname=cto), old password, new one twice
		server.route("/app/home/security.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			String phone = req.param("telphone", "");
			String password = req.param("password", "");
			String msg = "更新成功";
			if (u == null)
				msg = "请先登录";
			else if (!u.phone.equals(phone) || !req.param("code", "").equals(b.smsCodes.get(phone)))
				msg = "手机验证码错误";
			else if (!u.password.equals(req.param("oldpassword", "")))
				msg = "原密码错误";
			else if (password.isEmpty() || !password.equals(req.param("passwordr", "")))
				msg = "两次输入的密码不一致";
			else {
				b.smsCodes.remove(phone);
				u.password = password;
			}
			JsonObject o = new JsonObject();
			o.addProperty("msg", msg);
			return Reply.json(o);
		});

		// 退出: the app keeps no server session; "{}" is what both of its readers take as done
		server.route("/app/logout.html", (b, req) -> Reply.json(new JsonObject()));

		// 实名认证 / 开通托管账户 (a company's also with 营业执照 busiCode and 担保类型 guarType from
		// RealNameActivity): the account opens at once
		server.route("/app/home/setTrust.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null)
				return Reply.html("请先登录", "");
			String name = req.param("realName", "").trim();
			String idNo = req.param("idNo", "").trim();
			if (name.isEmpty() || idNo.isEmpty())
				return form("开通汇付天下托管账户", req, "realName", "真实姓名", "idNo", "身份证号");
			u.realname = name;
			u.cardId = idNo;
			u.realStatus = 1;
			u.trustTrxId = String.valueOf(System.currentTimeMillis());
			u.trustUsrCustId = String.format("600006%010d", u.id);
			return Reply.redirect(done(b));
		});

		// 绑定银行卡, once the real name is known
		server.route("/app/home/bind.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null || u.realname.isEmpty())
				return Reply.html("请先实名认证", "");
			String bank = req.param("bankName", "").trim();
			String account = req.param("account", "").trim();
			if (bank.isEmpty() || account.isEmpty())
				return form("绑定银行卡", req, "bankName", "开户银行", "account", "银行卡号");
			u.bankName = bank;
			u.bankAccount = account;
			return Reply.redirect(done(b));
		});
	}

	/** Where the pages send the app when done: 认证成功. */
	static String done(Backend b) {
		return b.config.get("webUrl").getAsString() + "/app/home/index.html";
	}

	/** A page asking for the named fields (name, label, ...); it posts them back here with what came in. */
	static Reply form(String title, Request req, String... fields) {
		StringBuilder s = new StringBuilder("<form method=\"post\" action=\"" + req.path + "\">");
		for (Map.Entry<String, String> p : req.params.entrySet())
			s.append("<input type=\"hidden\" name=\"" + p.getKey() + "\" value=\"" + p.getValue() + "\">");
		for (int i = 0; i < fields.length; i += 2)
			s.append("<p>" + fields[i + 1] + " <input name=\"" + fields[i] + "\"></p>");
		return Reply.html(title, s.append("<button>确定</button></form>").toString());
	}
}

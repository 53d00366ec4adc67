/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the account
 * endpoints (log in, SMS code, sign up, find the password). The SMS gateway is a console line plus
 * Backend.smsCodes; find-password remembers its user in a cookie session from step 1 to step 2.
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

public class AccountApi {

	static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackendServer server) {
		// 登录: username is the user name or the phone
		server.route("/app/login.html", (b, req) -> {
			String name = req.param("username", "");
			User u = b.userByName(name);
			if (u == null)
				u = b.userByPhone(name);
			JsonObject o = new JsonObject();
			if (u == null || !u.password.equals(req.param("password", ""))) {
				o.addProperty("errorMsg", "用户名或密码错误");
			} else {
				o.addProperty("redirect", "/app/index.html");
				o.add("user", u.json());
			}
			return Reply.json(o);
		});

		// 发送手机验证码, plain text: 1 sent, 2 phone already registered (signup), 4 no such user,
		// 5 phone not the user's (forgetname: find password)
		server.route("/app/sendvcode.html", (b, req) -> {
			String phone = req.param("phone", "");
			String forgetname = req.params.get("forgetname");
			if (forgetname == null) {
				if (b.userByPhone(phone) != null)
					return Reply.text("2");
			} else {
				User u = b.userByName(forgetname);
				if (u == null)
					return Reply.text("4");
				if (!u.phone.equals(phone))
					return Reply.text("5");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			b.smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return Reply.text("1");
		});

		// 注册 (step 2 of the app's form)
		server.route("/app/signup.html", (b, req) -> {
			String phone = req.param("telphone", "");
			String name = req.param("username", "");
			String password = req.param("password", "");
			String msg = null;
			if (!req.param("code", "").equals(b.smsCodes.get(phone)))
				msg = "手机验证码错误";
			else if (b.userByName(name) != null)
				msg = "用户名已存在";
			else if (b.userByPhone(phone) != null)
				msg = "手机号已注册";
			else if (!password.equals(req.param("repassword", "")))
				msg = "两次输入的密码不一致";
			JsonObject o = new JsonObject();
			if (msg != null) {
				o.addProperty("msg", msg);
				return Reply.json(o);
			}
			b.smsCodes.remove(phone);
			User u = new User();
			for (User other : b.users)
				u.id = Math.max(u.id, other.id);
			u.id++;
			u.username = name;
			u.phone = phone;
			u.password = password;
			u.typeId = "J".equals(req.param("typeid", "T")) ? "1" : "2";
			u.referee = req.param("referee", "");
			b.users.add(u);
			o.addProperty("success", "success");
			return Reply.json(o);
		});

		// 找回密码 step 1: user name, phone and SMS code; the user is kept in the cookie session
		server.route("/app/forgetpassword.html", (b, req) -> {
			String phone = req.param("telphone", "");
			User u = b.userByName(req.param("forgetname", ""));
			String msg = null;
			if (u == null)
				msg = "用户名不存在";
			else if (!u.phone.equals(phone))
				msg = "用户手机不符";
			else if (!req.param("code", "").equals(b.smsCodes.get(phone)))
				msg = "手机验证码错误";
			JsonObject o = new JsonObject();
			if (msg != null) {
				o.addProperty("rsmsg", msg);
				return Reply.json(o);
			}
			b.smsCodes.remove(phone);
			String session = UUID.randomUUID().toString();
			b.sessions.put(session, u.id);
			return Reply.json(o).cookie("JSESSIONID=" + session);
		});

		// 找回密码 step 2: the new password of the session's user
		server.route("/app/resetpwd.html", (b, req) -> {
			Integer id = b.sessions.get(req.cookies.get("JSESSIONID"));
			String password = req.param("password", "");
			JsonObject o = new JsonObject();
			if (id == null) {
				o.addProperty("rsmsg", "请先验证手机");
			} else if (!password.equals(req.param("passwordr", ""))) {
				o.addProperty("rsmsg", "两次输入的密码不一致");
			} else {
				b.user(id).password = password;
				b.sessions.remove(req.cookies.get("JSESSIONID"));
				o.addProperty("rsmsg", "更新密码成功");
			}
			return Reply.json(o);
		});
	}
}

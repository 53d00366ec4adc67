/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): 我的积分 — the
 * points and the shop (points.html), exchanging in the WebView page buy.html, the points history
 * (creditRecord.html), the delivery address (saveAddress.html), and the shop's pictures (blank PNGs).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ScoreApi {

	static final String IMAGES = "/data/upfiles/shop/";

	static void register(BackendServer server) {
		// 积分, 收货地址 and the shop by pages
		server.route("/app/home/points.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null)
				return Reply.text("NOTLOGIN");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (Backend.Goods g : b.goods) {
				JsonObject item = new JsonObject();
				item.addProperty("id", g.id);
				item.addProperty("money", g.money);
				item.addProperty("jifen", String.valueOf(g.jifen));
				item.addProperty("path", g.path);
				items.add(item);
			}
			JsonObject credit = new JsonObject();
			credit.addProperty("value", u.credit);
			JsonObject o = Backend.page(items, req.intParam("page", 1), "shopListpage");
			o.add("credit", credit);
			o.add("addr", new Gson().toJsonTree(u.address));
			return Reply.json(o);
		});

		// 积分兑换 (WebView page): the goods' own price in points, sent to the user's address
		server.route("/app/home/buy.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			Backend.Goods g = null;
			for (Backend.Goods x : b.goods)
				if (String.valueOf(x.id).equals(req.param("id", "")))
					g = x;
			String error = null;
			if (u == null)
				error = "请先登录";
			else if (g == null)
				error = "商品不存在";
			else if (u.address == null || !String.valueOf(u.address.id).equals(req.param("addressId", "")))
				error = "请先填写收货地址";
			else if (u.credit < g.jifen)
				error = "积分不够";
			if (error != null)
				return Reply.html(error, "");
			u.credit -= g.jifen;
			User.CreditLog log = new User.CreditLog();
			log.remark = "兑换" + g.money + "元商品，使用" + g.jifen + "积分";
			log.addtime = System.currentTimeMillis() / 1000;
			u.creditLog.add(0, log);
			return Reply.redirect(b.config.get("webUrl").getAsString() + "/app/home/points.html");
		});

		// 积分记录 by pages, newest first
		server.route("/app/home/creditRecord.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			if (u == null)
				return Reply.text("");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (User.CreditLog l : u.creditLog) {
				JsonObject item = new JsonObject();
				item.addProperty("remark", l.remark);
				item.addProperty("addtime", String.valueOf(l.addtime));
				items.add(item);
			}
			return Reply.json(Backend.page(items, req.intParam("page", 1), "creditLogpage"));
		});

		// 收货地址: a new one, or actionType=update changes the user's own (the app sends no id)
		server.route("/app/home/saveAddress.html", (b, req) -> {
			User u = b.user(req.param("userId", ""));
			String[] fields = { "toUser_name", "adress", "adress_deatil", "post", "phone" };
			boolean update = "update".equals(req.param("actionType", ""));
			String error = null;
			for (String f : fields)
				if (req.param(f, "").trim().isEmpty())
					error = "请填写完整的收货地址";
			if (u == null)
				error = "请先登录";
			else if (update && u.address == null)
				error = "收货地址不存在";
			JsonObject o = new JsonObject();
			if (error != null) {
				o.addProperty("msg", error);
				return Reply.json(o);
			}
			User.Address a = update ? u.address : new User.Address();
			if (!update) {
				for (User other : b.users)
					if (other.address != null)
						a.id = Math.max(a.id, other.address.id);
				a.id++;
				u.address = a;
			}
			a.toUser_name = req.param("toUser_name", "").trim();
			a.adress = req.param("adress", "").trim();
			a.adress_deatil = req.param("adress_deatil", "").trim();
			a.post = req.param("post", "").trim();
			a.phone = req.param("phone", "").trim();
			o.addProperty("addressId", a.id);
			return Reply.json(o);
		});

		// the goods' pictures, at the size of the shop's picture view (80x60dp)
		server.route(IMAGES, (b, req) -> {
			for (int i = 0; i < b.goods.size(); i++)
				if (b.goods.get(i).path.endsWith(req.path))
					return Reply.png(IndexApi.placeholderPng(i, 80, 60));
			return Reply.notFound();
		});
	}
}

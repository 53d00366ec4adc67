/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the article lists
 * of 帮助中心, 安全保障 and 产品介绍, and the article pages their items open (detail.html?did=).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class HelpApi {

	static void register(BackendServer server) {
		// 帮助中心: the articles of one column, as {name, id}
		server.route("/app/help/aboutus.html", (b, req) -> {
			JsonArray result = new JsonArray();
			for (Backend.Article a : b.articles)
				if (a.code.equals(req.param("code", "")) && a.flag.equals(req.param("flag", ""))) {
					JsonObject item = new JsonObject();
					item.addProperty("name", a.name);
					item.addProperty("id", a.id);
					result.add(item);
				}
			JsonObject artpage = new JsonObject();
			artpage.add("result", result);
			JsonObject o = new JsonObject();
			o.add("artpage", artpage);
			return Reply.json(o);
		});

		// 安全保障 and 产品介绍: {title, url of the article page}
		server.route("/app/ID=GetSafe", (b, req) -> titles(b, "aqbz"));
		server.route("/app/description.html", (b, req) -> titles(b, "cpjs"));

		// 文章详情, by did whatever code and flag say
		server.route("/app/help/detail.html", (b, req) -> {
			for (Backend.Article a : b.articles)
				if (String.valueOf(a.id).equals(req.param("did", "")))
					return Reply.html(a.name, a.content);
			return Reply.notFound();
		});
	}

	static Reply titles(Backend b, String code) {
		JsonArray data = new JsonArray();
		for (Backend.Article a : b.articles)
			if (a.code.equals(code)) {
				JsonObject item = new JsonObject();
				item.addProperty("title", a.name);
				item.addProperty("url", b.config.get("webUrl").getAsString() + "/app/help/detail.html?did=" + a.id);
				data.add(item);
			}
		JsonObject o = new JsonObject();
		o.add("data", data);
		return Reply.json(o);
	}
}

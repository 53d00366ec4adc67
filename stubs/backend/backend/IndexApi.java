/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the home page
 * endpoints, the app's global config, and the images the data names (blank placeholder PNGs, since
 * the real art is gone).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

public class IndexApi {

	/** Where the seed's image URLs point. */
	static final String IMAGES = "/data/upfiles/images/";

	static void register(BackendServer server) {
		// 首页推荐标
		server.route("/app/index.html", (b, req) -> {
			Loan featured = featured(b);
			JsonArray list = new JsonArray();
			if (featured != null)
				list.add(featured.summary());
			JsonObject o = new JsonObject();
			o.add("list", list);
			return Reply.json(o);
		});

		// 首页轮播图
		server.route("/app/index/banner.html", (b, req) -> {
			JsonArray data = new JsonArray();
			for (Backend.Banner banner : b.banners) {
				JsonObject item = new JsonObject();
				item.addProperty("title", banner.title);
				item.addProperty("pic", banner.pic);
				item.addProperty("url", banner.url);
				data.add(item);
			}
			JsonObject o = new JsonObject();
			o.addProperty("width", b.bannerWidth);
			o.addProperty("height", b.bannerHeight);
			o.add("data", data);
			return Reply.json(o);
		});

		// 全局配置: sent whole only when the app's version is older than ours
		server.route("/app/index/config.html", (b, req) -> {
			JsonObject o = new JsonObject();
			boolean isNew = req.longParam("version", 0) < b.config.get("config_version").getAsLong();
			o.addProperty("is_new", isNew ? 1 : 0);
			if (isNew)
				for (Map.Entry<String, JsonElement> e : b.config.entrySet())
					o.add(e.getKey(), e.getValue().deepCopy());
			return Reply.json(o);
		});

		server.route(IMAGES, (b, req) -> b.images().contains(req.path) ? Reply.png(blankPng()) : Reply.notFound());
	}

	/** 首页推荐标: the first loan on sale, else the first coming soon, else the first one. */
	static Loan featured(Backend b) {
		for (Loan l : b.loans)
			if (l.open())
				return l;
		for (Loan l : b.loans)
			if (l.status == 0)
				return l;
		return b.loans.isEmpty() ? null : b.loans.get(0);
	}

	private static byte[] png;

	/** A 1x1 transparent PNG. */
	static synchronized byte[] blankPng() throws IOException {
		if (png == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", out);
			png = out.toByteArray();
		}
		return png;
	}
}

/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the home page
 * endpoints, the app's global config, and the images the data names (placeholder PNGs of one solid
 * colour each, since the real art is gone).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

		// the banners at the size the banner data gives, the config's logos and icons as small squares
		server.route(IMAGES, (b, req) -> {
			int n = new ArrayList<String>(b.images()).indexOf(req.path);
			if (n < 0)
				return Reply.notFound();
			if (n < b.banners.size())
				return Reply.png(placeholderPng(n, Integer.parseInt(b.bannerWidth), Integer.parseInt(b.bannerHeight)));
			return Reply.png(placeholderPng(n, 48, 48));
		});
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

	/**
	 * A PNG of the given size in one solid colour, standing in for the n-th image of its kind: the hues of
	 * neighbouring images lie far apart, so that each shows as its own.
	 */
	static byte[] placeholderPng(int n, int width, int height) throws IOException {
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.HSBtoRGB(n * 0.382f, 0.6f, 0.85f));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): its state.
 * Everything lives in memory, seeded from stubs/backend/seed.json (loans, banners, global config, users);
 * the handlers read and change it under this object's lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

	static final String SEED = "stubs/backend/seed.json";

	public List<Loan> loans = new ArrayList<Loan>();
	/** Banner image size (numeric strings) and the banners of the home page. */
	public String bannerWidth;
	public String bannerHeight;
	public List<Banner> banners = new ArrayList<Banner>();
	/** The global config as the app reads it; config_version says which one it is. */
	public JsonObject config;

	public static class Banner {
		public String title;
		public String pic;
		public String url;
	}

	public static Backend seed() throws Exception {
		try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, Backend.class);
		}
	}

	public Loan loan(int id) {
		for (Loan l : loans)
			if (l.id == id)
				return l;
		return null;
	}

	/** Paths of the images the data names (banners first, then the config's logos and icons). */
	public Set<String> images() {
		Set<String> paths = new LinkedHashSet<String>();
		for (Banner b : banners)
			paths.add(URI.create(b.pic).getPath());
		collectImages(config, paths);
		return paths;
	}

	private static void collectImages(JsonElement e, Set<String> paths) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
				collectImages(m.getValue(), paths);
		} else if (e.isJsonArray()) {
			for (JsonElement a : e.getAsJsonArray())
				collectImages(a, paths);
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("http") && e.getAsString().endsWith(".png")) {
			paths.add(URI.create(e.getAsString()).getPath());
		}
	}

	/** Money and rates as the old backend sends them: plain decimal strings, "10000", "12.5". */
	public static String amount(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/** The payment gateway's stand-in (GatewayApi): its banks and BINs, and the orders it took. */
	public GatewayApi.Data gateway = GatewayApi.Data.seed();
	/**
	 * Set by tests only (transient: no seed data can set it): a confirmed payment or a recharge is then paid;
	 * otherwise the bank refuses it (unpaid).
	 */
	public transient boolean gatewayPays;
	/** The paths asked for over plain http (port 80), so tests see what the app sends in the clear. */
	public transient Set<String> cleartext = ConcurrentHashMap.newKeySet();
	/** Money rounded to the fen. */
	public static double round(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static final int PAGE_SIZE = 5;

	/** Page (1-based) of the items by PAGE_SIZE, as the lists answer: {"totalPage": n, key: {"result": [..]}}. */
	public static JsonObject page(List<JsonObject> items, int page, String key) {
		JsonArray result = new JsonArray();
		page = Math.max(1, page);
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, items.size()); i++)
			result.add(items.get(i));
		JsonObject list = new JsonObject();
		list.add("result", result);
		JsonObject o = new JsonObject();
		o.addProperty("totalPage", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		o.add(key, list);
		return o;
	}

	public List<User> users = new ArrayList<User>();
	/** The stand-in's SMS gateway: the last code sent to each phone (sendvcode), for tests to read. */
	public Map<String, String> smsCodes = new HashMap<String, String>();
	/** Cookie sessions (JSESSIONID): the user find-password step 1 checked, for step 2. */
	public Map<String, Integer> sessions = new HashMap<String, Integer>();

	public User user(int id) {
		return user(String.valueOf(id));
	}

	/** The user of the app's userId parameter (session tokenid), null if none. */
	public User user(String id) {
		for (User u : users)
			if (String.valueOf(u.id).equals(id))
				return u;
		return null;
	}

	public User userByName(String username) {
		for (User u : users)
			if (u.username.equals(username))
				return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	// 积分商城的商品; 帮助中心, 安全保障, 产品介绍的文章
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Article> articles = new ArrayList<Article>();

	public static class Goods {
		public int id;
		/** 面值, 元 */
		public String money;
		public int jifen;
		public String path;
	}

	/** code/flag: 栏目, e.g. bzzx/cjwt 常见问题, aqbz 安全保障, cpjs 产品介绍; content is HTML */
	public static class Article {
		public int id;
		public String code;
		public String flag;
		public String name;
		public String content;
	}

	/* the tenders (投标记录) and the money log (资金记录) of all users, oldest first; 申利宝's 年化 (%) */
	public List<Tender> tenders = new ArrayList<Tender>();
	public List<MoneyLog> moneyLog = new ArrayList<MoneyLog>();
	public double fssApr;

	public static class Tender {
		public int loanId;
		public int userId;
		public double account;
		/** Unix seconds */
		public long addtime;
	}

	public static class MoneyLog {
		static final Map<String, String> TYPE_NAMES = Map.of("tender", "投标", "recharge_success", "充值成功",
				"cash_success", "提现成功");

		public int userId;
		public String type;
		/** the amount moved and the available balance after it */
		public double money;
		public double useMoney;
		public long addtime;

		/** typeMame (sic) as the app spells it */
		public JsonObject json() {
			JsonObject o = new JsonObject();
			o.addProperty("addtime", String.valueOf(addtime));
			o.addProperty("money", amount(money));
			o.addProperty("use_money", amount(useMoney));
			o.addProperty("typeMame", TYPE_NAMES.get(type));
			return o;
		}
	}

	/** Moves money on the user's available balance (+ in, - out) and writes it in the money log. */
	public void move(User u, String type, double change) {
		u.useMoney = round(u.useMoney + change);
		MoneyLog m = new MoneyLog();
		m.userId = u.id;
		m.type = type;
		m.money = Math.abs(change);
		m.useMoney = u.useMoney;
		m.addtime = System.currentTimeMillis() / 1000;
		moneyLog.add(m);
	}

	/** The user's tenders, newest first. */
	public List<Tender> tenders(User u) {
		List<Tender> list = new ArrayList<Tender>();
		for (Tender t : tenders)
			if (t.userId == u.id)
				list.add(0, t);
		return list;
	}
}

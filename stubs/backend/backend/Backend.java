/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): its state.
 * Everything lives in memory, seeded from stubs/backend/seed.json (loans, banners, global config, users);
 * the handlers read and change it under this object's lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend {

	static final String SEED = System.getProperty("backend.seed", "stubs/backend/seed.json");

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

	/** Paths of the images the data names (banners, config logos and icons). */
	public Set<String> images() {
		Set<String> paths = new HashSet<String>();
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

	public List<User> users = new ArrayList<User>();
	/** The stand-in's SMS gateway: the last code sent to each phone (sendvcode), for tests to read. */
	public Map<String, String> smsCodes = new HashMap<String, String>();
	/** Cookie sessions (JSESSIONID): the user find-password step 1 checked, for step 2. */
	public Map<String, Integer> sessions = new HashMap<String, Integer>();

	public User user(int id) {
		for (User u : users)
			if (u.id == id)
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
}

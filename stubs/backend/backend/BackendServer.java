/*
 * Stand-in for the Yitongjin backend (the real servers are gone and can't be had): the HTTP(S) server.
 * It listens on 127.0.0.1, port 80 for the app's http URLs and 443 for its https URLs, one set of
 * handlers for both and for every host name (the hosts file in stubs/backend maps them all here).
 * Handlers are registered per path by the *Api classes; they answer from the state in Backend.
 */
package backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	/** Made by make-keystore.sh at build time. */
	static final String KEYSTORE = "target/stubs/backend.p12";
	static final String KEYSTORE_PASSWORD = "yitongjin";

	/** Answers one request from the backend's state; runs while holding the Backend's lock. */
	public interface Handler {
		Reply handle(Backend b, Request req) throws Exception;
	}

	public Backend backend;

	private static BackendServer shared;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService executor;

	public BackendServer(Backend backend) {
		this.backend = backend;
		IndexApi.register(this);
		BorrowApi.register(this);
		GatewayApi.register(this);
		AccountApi.register(this);
		LoanApi.register(this);
		HomeApi.register(this);
		MoneyApi.register(this);
		SafeApi.register(this);
		ScoreApi.register(this);
		HelpApi.register(this);
	}

	/** A path ending in "/" takes every path under it that has no route of its own. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public static BackendServer start() throws Exception {
		BackendServer server = new BackendServer(Backend.seed());
		server.listen(80, 443);
		return server;
	}

	/** The one server of this JVM (tests): started on first use (or after a stop), then given fresh seed data each call. */
	public static synchronized BackendServer shared() throws Exception {
		if (shared == null || shared.executor.isShutdown())
			shared = start();
		else
			shared.backend = Backend.seed();
		return shared;
	}

	void listen(int httpPort, int httpsPort) throws Exception {
		executor = Executors.newFixedThreadPool(4);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::dispatch);
			s.setExecutor(executor);
			s.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdown();
	}

	private static SSLContext sslContext() throws Exception {
		char[] pw = KEYSTORE_PASSWORD.toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request req = new Request(ex);
			if (!(ex instanceof HttpsExchange))
				backend.cleartext.add(req.path);
			Handler h = find(req.path);
			if (h == null) {
				reply = Reply.notFound();
			} else {
				Backend b = backend;
				synchronized (b) {
					reply = h.handle(b, req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", reply.cookie + "; Path=/");
		if (reply.location != null)
			ex.getResponseHeaders().set("Location", reply.location);
		// length -1: no body (0 would mean chunked)
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Handler find(String path) {
		Handler h = routes.get(path);
		for (String p = path; h == null && p.lastIndexOf('/') > 0; ) {
			p = p.substring(0, p.lastIndexOf('/'));
			h = routes.get(p + "/");
		}
		return h;
	}

	/** One request: method, path, cookies and form parameters from the query string and a url-encoded body. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		/** The raw body; a JSON one (the payment gateway's) is not read as a form. */
		public final String body;
		public final Map<String, String> cookies = new HashMap<String, String>();

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : header.split(";"))
					if (c.indexOf('=') > 0)
						cookies.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
			parse(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(body);
			}
			this.body = body.toString(StandardCharsets.UTF_8);
			if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json"))
				parse(this.body);
		}

		private void parse(String form) {
			if (form == null || form.isEmpty())
				return;
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		public String param(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		public int intParam(String name, int def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
		}

		public long longParam(String name, long def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
		}
	}

	/** What goes back: status, content type, body, a cookie to set ("name=value") and where a redirect goes. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;
		String cookie;
		String location;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(JsonElement json) {
			return new Reply(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** Plain bodies some endpoints answer with ("1", "failed", "{}", ""). */
		public static Reply text(String text) {
			return new Reply(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** A page for the app's WebViews: a title and some HTML. */
		public static Reply html(String title, String body) {
			String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
					+ "</h3>" + body + "</body></html>";
			return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		}

		/** 302 to a full URL: a WebView page sends the app there when done (HtmlPostActivity watches for it). */
		public static Reply redirect(String url) {
			Reply r = new Reply(302, "text/plain;charset=UTF-8", new byte[0]);
			r.location = url;
			return r;
		}

		public static Reply png(byte[] png) {
			return new Reply(200, "image/png", png);
		}

		public Reply cookie(String nameValue) {
			cookie = nameValue;
			return this;
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}

// Stand-in for the company's API server and the stock-quote server, started in-process by the tests and the
// start command. The app's URLs stay as written: the test and start JVMs map every host they name to this
// machine (stubs/server/hosts through -Djdk.net.hosts.file) and trust this server's self-signed certificate
// (stubs/server/stub.p12 through javax.net.ssl.trustStore), so http goes to port 80 and https to port 443 here.
// One handler per path; state lives in memory, seeded from the files in stubs/server/seed/.
package com.privadex.demonstration.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	/** A path's handler: the request's parameters in, the answer out (serialized as JSON unless a String or bytes). */
	public interface Handler {
		Object handle(Map<String, Object> params) throws Exception;
	}

	static final Gson GSON = new Gson();
	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private static boolean started;
	/** For each path, whether its latest request came over TLS (https). */
	private static final Map<String, Boolean> overTls = new HashMap<String, Boolean>();
	/** The seed data, read anew by {@link #reset()}. */
	public static JsonObject seed;

	public static synchronized void start() throws Exception {
		reset();
		if (started) {
			return;
		}
		HttpHandler root = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		};
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 0);
		http.createContext("/", root);
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", root);
		https.start();
		started = true;
	}

	/** Forgets what the runs stored and reads the seed again. */
	public static synchronized void reset() throws Exception {
		seed = new JsonObject();
		File[] files = new File("stubs/server/seed").listFiles();
		Arrays.sort(files);
		for (File file : files) {
			JsonObject part = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
			for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
				seed.add(entry.getKey(), entry.getValue());
			}
		}
		handlers.clear();
		overTls.clear();
		AppApi.register();
		PaiHaoApi.register();
		ContentApi.register();
		WorkApi.register();
		ClientApi.register();
		FeedbackApi.register();
		MarketApi.register();
		AccountApi.register();
		ReferralApi.register();
		ChatApi.register();
		HomeApi.register();
	}

	/** Whether the latest request to the path came over TLS; null if none came since the last reset. */
	public static synchronized Boolean cameOverTls(String path) {
		return overTls.get(path);
	}

	/** Serves the path with the handler till the next reset; a run may put its own there, or null (the path then
	 * answers 404, as a failing server would) to show how a screen takes a failure. */
	public static synchronized void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream("stubs/server/stub.p12");
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange) {
		try {
			Handler handler;
			synchronized (StubServer.class) {
				handler = handlers.get(exchange.getRequestURI().getPath());
				overTls.put(exchange.getRequestURI().getPath(), exchange instanceof HttpsExchange);
			}
			byte[] answer;
			int status = 200;
			if (handler == null) {
				status = 404;
				answer = "{\"code\":404,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
			} else {
				Object result;
				Map<String, Object> params = params(exchange);
				synchronized (StubServer.class) {
					result = handler.handle(params);
				}
				answer = result instanceof byte[] ? (byte[]) result
						: (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			exchange.close();
		}
	}

	/** The query string's parameters, then the body's: a JSON object, or a form. */
	private static Map<String, Object> params(HttpExchange exchange) throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		putForm(params, exchange.getRequestURI().getRawQuery());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String text = body.toString("UTF-8").trim();
		if (text.startsWith("{")) {
			Map<String, Object> json = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {
			}.getType());
			params.putAll(json);
		} else {
			putForm(params, text);
		}
		return params;
	}

	private static void putForm(Map<String, Object> params, String form) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	// Helpers for the handlers.

	static String str(Map<String, Object> params, String key) {
		Object value = params.get(key);
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return value == null ? null : String.valueOf(value);
	}

	static int num(Map<String, Object> params, String key, int defaultValue) {
		String value = str(params, key);
		return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	/** The first of the rows whose field reads the value, or null. */
	static JsonObject find(Iterable<? extends JsonElement> rows, String field, String value) {
		for (JsonElement row : rows) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items of a page (from 1) of the given size. */
	static <T> List<T> page(List<T> items, int page, int pageSize) {
		int from = Math.min(items.size(), (page - 1) * pageSize);
		return items.subList(from, Math.min(items.size(), from + pageSize));
	}

	/** The page the request's "page" and "pageSize" name, pageSize defaulting as the path's screen asks. */
	static <T> List<T> page(List<T> items, Map<String, Object> params, int defaultPageSize) {
		return page(items, num(params, "page", 1), num(params, "pageSize", defaultPageSize));
	}

	static Map<String, Object> answer(int code, String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		answer.put("msg", msg);
		return answer;
	}
}

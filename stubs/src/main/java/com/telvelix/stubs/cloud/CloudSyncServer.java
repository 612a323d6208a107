package com.telvelix.stubs.cloud;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvelix.util.AESencrp;

/**
 * STAND-IN for the cloud sync server that PosWebService talks to (the store's
 * "web.service.url" setting points at it). A small HTTP server on localhost that keeps, in
 * memory, the store accounts registered with it and the rows uploaded to it, and answers:
 * <ul>
 * <li>GET /service/store/validateid?storeId= with 200 when no account holds that store name, else 409;</li>
 * <li>POST /service/store/register and /service/store/login (form data) with a JSON PosResponse;</li>
 * <li>GET /service/data/store/{storeId}/isEmpty with {"value":true|false};</li>
 * <li>POST /service/data/{entity}/save (JSON array) storing the rows by id;</li>
 * <li>GET /service/data/{entity}[?lastUpdateTime=ms] with the stored rows changed after that time;</li>
 * <li>GET /service/data/currentTime with the server's time ("MMM dd, yyyy HH:mm:ss.SSSZ");</li>
 * <li>POST /service/data/sync/count (JSON array of {ref, lastUpdateTime}) with the row counts.</li>
 * </ul>
 * Data requests carry user_email and password (as registered, or in the program's stored AESencrp
 * form, which its login and data requests send); a wrong pair is answered 401. Entity names are
 * compared in lower case without a plural "s" ("ies" read as "y"), so rows saved at /tickets/save are read at /ticket
 * (and the ref "Recepie" names the rows of /recipes).
 * Run by hand: {@code java ... com.telvelix.stubs.cloud.CloudSyncServer [port]}.
 */
public class CloudSyncServer {
	private static final String DATA_PATH = "/service/data/"; //$NON-NLS-1$

	private final HttpServer server;
	private final Map<String, Account> accountsByEmail = new HashMap<>();

	private static class Account {
		String storeId = UUID.randomUUID().toString();
		String customerId = UUID.randomUUID().toString();
		String storeName;
		String storeUrl;
		String password;
		final Map<String, Map<String, JSONObject>> rowsByEntity = new HashMap<>();
		final Map<String, Long> savedAt = new HashMap<>();
	}

	public CloudSyncServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext("/", this::handle); //$NON-NLS-1$
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for the store's web.service.url setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort(); //$NON-NLS-1$
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/service/store/")) { //$NON-NLS-1$ //$NON-NLS-2$
				params.putAll(parse(body));
			}

			if (path.equals("/service/store/validateid")) { //$NON-NLS-1$
				String storeUrl = params.get("storeId"); //$NON-NLS-1$
				boolean taken = accountsByEmail.values().stream().anyMatch(a -> storeUrl != null && storeUrl.equals(a.storeUrl));
				send(exchange, taken ? 409 : 200, taken ? "The store name " + storeUrl + " is taken" : "OK"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return;
			}
			if (path.equals("/service/store/register")) { //$NON-NLS-1$
				register(exchange, params);
				return;
			}
			if (path.equals("/service/store/login")) { //$NON-NLS-1$
				Account account = authenticate(params);
				if (account == null) {
					send(exchange, 401, response(401, "Wrong email or password", null).toString()); //$NON-NLS-1$
					return;
				}
				send(exchange, 200, response(200, "Logged in", account).toString()); //$NON-NLS-1$
				return;
			}
			if (!path.startsWith(DATA_PATH)) {
				send(exchange, 404, "{}"); //$NON-NLS-1$
				return;
			}
			Account account = authenticate(params);
			if (account == null) {
				send(exchange, 401, "{}"); //$NON-NLS-1$
				return;
			}
			String[] parts = path.substring(DATA_PATH.length()).split("/"); //$NON-NLS-1$
			if (parts.length == 3 && parts[0].equals("store") && parts[2].equals("isEmpty")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (!parts[1].equals(account.storeId)) {
					send(exchange, 403, "{}"); //$NON-NLS-1$
					return;
				}
				boolean empty = account.rowsByEntity.values().stream().allMatch(Map::isEmpty);
				send(exchange, 200, new JSONObject().put("value", empty).toString()); //$NON-NLS-1$
				return;
			}
			if (parts.length == 1 && parts[0].equals("currentTime")) { //$NON-NLS-1$
				send(exchange, 200, new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ", Locale.US).format(new Date())); //$NON-NLS-1$
				return;
			}
			if (parts.length == 2 && parts[0].equals("sync") && parts[1].equals("count")) { //$NON-NLS-1$ //$NON-NLS-2$
				send(exchange, 200, count(account, new JSONArray(body)).toString());
				return;
			}
			if (parts.length == 2 && parts[1].equals("save")) { //$NON-NLS-1$
				int saved = save(account, entityKey(parts[0]), new JSONArray(body));
				send(exchange, 200, new JSONObject().put("ref", parts[0]).put("rowCount", saved).put("responseCode", 1).toString()); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			if (parts.length == 1 && "GET".equals(exchange.getRequestMethod())) { //$NON-NLS-1$
				String since = params.get("lastUpdateTime"); //$NON-NLS-1$
				long after = since == null ? Long.MIN_VALUE : Long.parseLong(since);
				JSONArray rows = new JSONArray();
				for (JSONObject row : rows(account, entityKey(parts[0])).values()) {
					if (account.savedAt.get(entityKey(parts[0]) + "/" + row.getString("id")) > after) { //$NON-NLS-1$
						rows.put(row);
					}
				}
				send(exchange, 200, rows.toString());
				return;
			}
			send(exchange, 404, "{}"); //$NON-NLS-1$
		} catch (RuntimeException e) {
			send(exchange, 500, new JSONObject().put("responseCode", 0).put("msg", String.valueOf(e.getMessage())).toString()); //$NON-NLS-1$
		}
	}

	private void register(HttpExchange exchange, Map<String, String> params) throws IOException {
		String email = params.get("user_email"); //$NON-NLS-1$
		String password = params.get("password"); //$NON-NLS-1$
		if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
			send(exchange, 400, response(400, "Email and password are required", null).toString()); //$NON-NLS-1$
			return;
		}
		if (accountsByEmail.containsKey(email)) {
			send(exchange, 200, response(409, "An account with this email already exists", null).toString()); //$NON-NLS-1$
			return;
		}
		Account account = new Account();
		account.storeName = params.get("store_name"); //$NON-NLS-1$
		account.storeUrl = params.get("store_url"); //$NON-NLS-1$
		account.password = password;
		accountsByEmail.put(email, account);
		send(exchange, 200, response(200, "Store " + account.storeName + " registered", account).toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private Account authenticate(Map<String, String> params) {
		Account account = accountsByEmail.get(params.get("user_email")); //$NON-NLS-1$
		String password = params.get("password"); //$NON-NLS-1$
		if (account == null || !(account.password.equals(password) || AESencrp.getEncrypedString(account.password).equals(password))) {
			return null;
		}
		return account;
	}

	private int save(Account account, String entity, JSONArray rows) {
		long now = System.currentTimeMillis();
		Map<String, JSONObject> stored = rows(account, entity);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (!row.has("id")) { //$NON-NLS-1$
				row.put("id", UUID.randomUUID().toString()); //$NON-NLS-1$
			}
			String id = String.valueOf(row.get("id")); //$NON-NLS-1$
			row.put("id", id); //$NON-NLS-1$
			stored.put(id, row);
			account.savedAt.put(entity + "/" + id, now);
		}
		return rows.length();
	}

	private JSONArray count(Account account, JSONArray infos) {
		JSONArray counts = new JSONArray();
		for (int i = 0; i < infos.length(); i++) {
			JSONObject info = infos.getJSONObject(i);
			String ref = info.getString("ref"); //$NON-NLS-1$
			String since = info.optString("lastUpdateTime", null); //$NON-NLS-1$
			long after = since == null ? Long.MIN_VALUE : Instant.parse(since).toEpochMilli();
			String entity = entityKey(ref);
			long rowCount = rows(account, entity).keySet().stream().filter(id -> account.savedAt.get(entity + "/" + id) > after).count();
			if (rowCount > 0) {
				counts.put(new JSONObject().put("ref", ref).put("rowCount", rowCount)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return counts;
	}

	private static Map<String, JSONObject> rows(Account account, String entity) {
		return account.rowsByEntity.computeIfAbsent(entity, e -> new LinkedHashMap<>());
	}

	private static String entityKey(String name) {
		String key = name.toLowerCase().replace("recepie", "recipe"); // the program's ref of the rows it sends to /recipes //$NON-NLS-1$ //$NON-NLS-2$
		if (key.endsWith("ies")) { //$NON-NLS-1$
			return key.substring(0, key.length() - 3) + "y"; //$NON-NLS-1$
		}
		return key.endsWith("s") ? key.substring(0, key.length() - 1) : key; //$NON-NLS-1$
	}

	private static JSONObject response(int code, String msg, Account account) {
		JSONObject response = new JSONObject().put("responseCode", code).put("msg", msg); //$NON-NLS-1$ //$NON-NLS-2$
		if (account != null) {
			response.put("storeId", account.storeId).put("customerId", account.customerId); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return response;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) { //$NON-NLS-1$
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8); //$NON-NLS-1$
			params.put(key, value);
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		CloudSyncServer server = new CloudSyncServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
		server.start();
		System.out.println("Cloud sync stand-in at " + server.getUrl()); //$NON-NLS-1$
	}
}

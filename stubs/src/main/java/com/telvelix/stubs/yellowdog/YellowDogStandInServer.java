package com.telvelix.stubs.yellowdog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the YellowDog inventory service (the store's YellowDog token and fetch URL
 * settings point at it). A small HTTP server on localhost that answers:
 * <ul>
 * <li>POST /oauth/token (form: grant_type=password, client_id, username, password) with
 * {"access_token": ...} when the account matches, else 401;</li>
 * <li>GET /api/stores (Bearer token) with the stores loaded into it;</li>
 * <li>POST /api/transactions (Bearer token, JSON array) keeping the transactions posted.</li>
 * </ul>
 * Run by hand: {@code java ... com.telvelix.stubs.yellowdog.YellowDogStandInServer port clientId user password [stores.json]}.
 */
public class YellowDogStandInServer {
	private final HttpServer server;
	private final String clientId;
	private final String userName;
	private final String password;
	private final List<String> tokens = new ArrayList<>();
	private JSONArray stores = new JSONArray();
	private final JSONArray transactions = new JSONArray();

	public YellowDogStandInServer(int port, String clientId, String userName, String password) throws IOException {
		this.clientId = clientId;
		this.userName = userName;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext("/", this::handle); //$NON-NLS-1$
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getTokenUrl() {
		return getBaseUrl() + "/oauth/token"; //$NON-NLS-1$
	}

	public String getFetchUrl() {
		return getBaseUrl() + "/api/stores"; //$NON-NLS-1$
	}

	private String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
	}

	public synchronized void setStores(JSONArray stores) {
		this.stores = stores;
	}

	/** The transactions posted so far, in order. */
	public synchronized JSONArray getTransactions() {
		return new JSONArray(transactions.toString());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String method = exchange.getRequestMethod();
		if ("POST".equals(method) && path.equals("/oauth/token")) { //$NON-NLS-1$ //$NON-NLS-2$
			Map<String, String> form = parse(body);
			if (!clientId.equals(form.get("client_id")) || !userName.equals(form.get("username")) || !password.equals(form.get("password"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				reply(exchange, 401, new JSONObject().put("error", "invalid_grant").toString()); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			reply(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "bearer").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization"); //$NON-NLS-1$
		if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) { //$NON-NLS-1$
			reply(exchange, 401, new JSONObject().put("error", "invalid_token").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		if ("GET".equals(method) && path.equals("/api/stores")) { //$NON-NLS-1$ //$NON-NLS-2$
			reply(exchange, 200, stores.toString());
		}
		else if ("POST".equals(method) && path.equals("/api/transactions")) { //$NON-NLS-1$ //$NON-NLS-2$
			JSONArray posted = new JSONArray(body);
			for (int i = 0; i < posted.length(); i++) {
				transactions.put(posted.get(i));
			}
			reply(exchange, 200, new JSONObject().put("accepted", posted.length()).toString()); //$NON-NLS-1$
		}
		else {
			reply(exchange, 404, "{}"); //$NON-NLS-1$
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		for (String pair : form.split("&")) { //$NON-NLS-1$
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		YellowDogStandInServer server = new YellowDogStandInServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		if (args.length > 4) {
			server.setStores(new JSONArray(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[4])), StandardCharsets.UTF_8)));
		}
		server.start();
		System.out.println("YellowDog stand-in: token URL " + server.getTokenUrl() + ", fetch URL " + server.getFetchUrl()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

package com.telvelix.stubs.salesforce;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * STAND-IN for Salesforce (OAuth login and the org's Apex REST services) that the Salesforce sync
 * talks to; the store's "salesforce.loginurl" setting points at it (https://localhost:port).
 * An HTTPS server on localhost with a self-signed certificate made by the JDK's keytool; a client
 * trusts it through -Djavax.net.ssl.trustStore={@link #getTrustStore()} (password "changeit").
 * <ul>
 * <li>POST /services/oauth2/token?grant_type=password&client_id&client_secret&username&password:
 * the password is the user's password followed by the security token; a matching account gets
 * {"access_token", "instance_url"}, anything else 400 invalid_grant.</li>
 * <li>GET /services/apexrest/{ns}RESTServices?function=NAME[&key=value...]: the records held under
 * NAME, as a JSON array (records whose fields match every extra key are kept, when the record has
 * the key), or as a JSON string holding that array for functions that return a String; POST to the same path keeps the JSON body under NAME and answers 200 with {"statusCode":"200","message"}
 * ({"statusCode":"400","message"} for a function told to {@link #rejectPosts reject} them).</li>
 * <li>GET /services/data/vNN.N/query?q=SOQL: SELECT fields FROM Type [WHERE f = 'v' / f like '%v%' / f = n,
 * joined by AND] [LIMIT n] over the records held for the type ({@link #putSObjects}); answers
 * {totalSize, done, records} with the selected fields.</li>
 * </ul>
 * Calls without a valid "Authorization: OAuth token" header are answered 401.
 * Run by hand: {@code java ... SalesforceStandInServer port username password token clientId clientSecret records.json},
 * records.json being {"getEmployees":[...], ..., "sobjects":{"Contact":[...], ...}}.
 */
public class SalesforceStandInServer {
	private static final String PASSWORD = "changeit"; //$NON-NLS-1$

	private final HttpsServer server;
	private final File trustStore;
	private final String username;
	private final String passwordAndToken;
	private final String clientId;
	private final String clientSecret;
	private final List<String> tokens = new ArrayList<>();
	private final Map<String, JSONArray> records = new HashMap<>();
	private final java.util.Set<String> quotedFunctions = new java.util.HashSet<>();
	private final Map<String, List<String>> posted = new HashMap<>();
	private final Map<String, JSONArray> sObjects = new HashMap<>();
	private final Map<String, String> rejections = new HashMap<>();

	public SalesforceStandInServer(int port, String username, String password, String securityToken, String clientId, String clientSecret)
			throws Exception {
		this.username = username;
		this.passwordAndToken = password + securityToken;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		trustStore = File.createTempFile("sf-standin", ".p12"); //$NON-NLS-1$ //$NON-NLS-2$
		trustStore.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost", //$NON-NLS-1$
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", //$NON-NLS-1$
				"-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start(); //$NON-NLS-1$
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed"); //$NON-NLS-1$
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
		try (InputStream in = new FileInputStream(trustStore)) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD.toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS"); //$NON-NLS-1$
		sslContext.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0); //$NON-NLS-1$
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/services/oauth2/token", this::token); //$NON-NLS-1$
		server.createContext("/services/apexrest/", this::apexRest); //$NON-NLS-1$
		server.createContext("/services/data/", this::query); //$NON-NLS-1$
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		trustStore.delete();
	}

	public String getUrl() {
		return "https://localhost:" + server.getAddress().getPort(); //$NON-NLS-1$
	}

	public String getTrustStore() {
		return trustStore.getPath();
	}

	/** Holds the records a GET of the function answers with. */
	public synchronized void putRecords(String function, JSONArray functionRecords) {
		records.put(function, functionRecords);
	}

	/**
	 * As putRecords, for a function whose Apex method returns a String: the array is answered as a
	 * JSON string holding the serialized array.
	 */
	public synchronized void putQuotedRecords(String function, JSONArray functionRecords) {
		records.put(function, functionRecords);
		quotedFunctions.add(function);
	}

	/** Holds the records of an object type (Contact, Account, ...) that SOQL queries read. */
	public synchronized void putSObjects(String type, JSONArray typeRecords) {
		sObjects.put(type, typeRecords);
	}

	/**
	 * Posts to the function are kept but refused, as the org refuses a record: 200 with
	 * {"statusCode":"400","message":message}; a null message accepts them again.
	 */
	public synchronized void rejectPosts(String function, String message) {
		if (message == null) {
			rejections.remove(function);
		}
		else {
			rejections.put(function, message);
		}
	}

	/** The bodies posted to the function, oldest first. */
	public synchronized List<String> getPosted(String function) {
		return new ArrayList<>(posted.getOrDefault(function, new ArrayList<>()));
	}

	private synchronized void token(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		boolean valid = "POST".equals(exchange.getRequestMethod()) && "password".equals(query.get("grant_type")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& clientId.equals(query.get("client_id")) && clientSecret.equals(query.get("client_secret")) //$NON-NLS-1$ //$NON-NLS-2$
				&& username.equals(query.get("username")) && passwordAndToken.equals(query.get("password")); //$NON-NLS-1$ //$NON-NLS-2$
		if (!valid) {
			send(exchange, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "authentication failure").toString()); //$NON-NLS-1$
			return;
		}
		String accessToken = UUID.randomUUID().toString();
		tokens.add(accessToken);
		send(exchange, 200, new JSONObject().put("access_token", accessToken).put("instance_url", getUrl()).put("token_type", "Bearer").toString()); //$NON-NLS-1$
	}

	private synchronized void apexRest(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization"); //$NON-NLS-1$
		if (authorization == null || !tokens.contains(authorization.replaceFirst("^(OAuth|Bearer) ", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
			send(exchange, 401, new JSONArray().put(new JSONObject().put("errorCode", "INVALID_SESSION_ID")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String function = query.remove("function"); //$NON-NLS-1$
		if (function == null) {
			send(exchange, 404, new JSONArray().put(new JSONObject().put("errorCode", "NOT_FOUND")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		if ("POST".equals(exchange.getRequestMethod())) { //$NON-NLS-1$
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			posted.computeIfAbsent(function, f -> new ArrayList<>()).add(body);
			if (rejections.containsKey(function)) {
				send(exchange, 200, new JSONObject().put("statusCode", "400").put("message", rejections.get(function)).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return;
			}
			send(exchange, 200, new JSONObject().put("statusCode", "200").put("message", "received " + function).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return;
		}
		JSONArray answer = new JSONArray();
		for (Object record : records.getOrDefault(function, new JSONArray())) {
			if (matches(record, query)) {
				answer.put(record);
			}
		}
		send(exchange, 200, quotedFunctions.contains(function) ? JSONObject.quote(answer.toString()) : answer.toString());
	}

	private static final java.util.regex.Pattern SOQL = java.util.regex.Pattern
			.compile("(?is)^\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.+?))?(?:\\s+LIMIT\\s+(\\d+))?\\s*$"); //$NON-NLS-1$
	private static final java.util.regex.Pattern CONDITION = java.util.regex.Pattern
			.compile("(?is)\\s*([\\w.]+)\\s*(=|like)\\s*('(?:[^'\\\\]|\\\\.)*'|[\\w.\\-]+)\\s*"); //$NON-NLS-1$

	/**
	 * GET .../query?q=SOQL: SELECT fields FROM Type [WHERE f = 'v' | f like '%v%' | f = number, joined
	 * by AND] [LIMIT n], over the records held for the type; answers {totalSize, done, records}.
	 */
	private synchronized void query(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			send(exchange, 401, new JSONArray().put(new JSONObject().put("errorCode", "INVALID_SESSION_ID")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		String soql = parseQuery(exchange.getRequestURI().getRawQuery()).get("q"); //$NON-NLS-1$
		java.util.regex.Matcher statement = soql == null ? null : SOQL.matcher(soql);
		if (statement == null || !statement.matches()) {
			send(exchange, 400, new JSONArray().put(new JSONObject().put("errorCode", "MALFORMED_QUERY")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		String type = statement.group(2);
		List<String[]> conditions = new ArrayList<>();
		if (statement.group(3) != null) {
			for (String condition : statement.group(3).split("(?i)\\s+AND\\s+")) { //$NON-NLS-1$
				java.util.regex.Matcher parts = CONDITION.matcher(condition);
				if (!parts.matches()) {
					send(exchange, 400, new JSONArray().put(new JSONObject().put("errorCode", "MALFORMED_QUERY")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
				String value = parts.group(3);
				if (value.startsWith("'")) { //$NON-NLS-1$
					value = value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				conditions.add(new String[] { parts.group(1), parts.group(2).toLowerCase(), value });
			}
		}
		int limit = statement.group(4) == null ? Integer.MAX_VALUE : Integer.parseInt(statement.group(4));
		JSONArray answer = new JSONArray();
		// An object type with no records held gives an empty answer here. Salesforce answers 400
		// INVALID_TYPE for an object it doesn't know.
		for (Object record : sObjects.getOrDefault(type, new JSONArray())) {
			JSONObject object = (JSONObject) record;
			if (answer.length() < limit && conditions.stream().allMatch(c -> holds(object, c))) {
				JSONObject selected = new JSONObject().put("attributes", new JSONObject().put("type", type)); //$NON-NLS-1$ //$NON-NLS-2$
				// Field names are matched with their case here, and a field the record lacks is
				// left out. SOQL field names ignore case, and Salesforce answers a selected empty
				// field as null.
				for (String field : statement.group(1).split(",")) { //$NON-NLS-1$
					if (object.has(field.trim())) {
						selected.put(field.trim(), object.get(field.trim()));
					}
				}
				answer.put(selected);
			}
		}
		// The answer is always one batch with done true. Salesforce returns at most 2000 records
		// per batch, with done false and a nextRecordsUrl for the rest.
		send(exchange, 200, new JSONObject().put("totalSize", answer.length()).put("done", true).put("records", answer).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static boolean holds(JSONObject record, String[] condition) {
		String actual = record.has(condition[0]) ? String.valueOf(record.get(condition[0])) : null;
		if (actual == null) {
			return false;
		}
		if ("=".equals(condition[1])) { //$NON-NLS-1$
			// This compares with case. SOQL = on text fields ignores case, and so do the field
			// names in conditions.
			return actual.equals(condition[2]);
		}
		String regex = java.util.regex.Pattern.quote(condition[2]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(actual).matches();
	}

	private boolean authorized(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization"); //$NON-NLS-1$
		return authorization != null && tokens.contains(authorization.replaceFirst("^(OAuth|Bearer) ", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static boolean matches(Object record, Map<String, String> query) {
		if (!(record instanceof JSONObject)) {
			return true;
		}
		JSONObject object = (JSONObject) record;
		for (Map.Entry<String, String> entry : query.entrySet()) {
			if (object.has(entry.getKey()) && !String.valueOf(object.get(entry.getKey())).equals(entry.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> values = new HashMap<>();
		if (rawQuery == null) {
			return values;
		}
		for (String pair : rawQuery.split("&")) { //$NON-NLS-1$
			int index = pair.indexOf('=');
			String key = index < 0 ? pair : pair.substring(0, index);
			String value = index < 0 ? "" : pair.substring(index + 1); //$NON-NLS-1$
			values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		SalesforceStandInServer server = new SalesforceStandInServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4], args[5]);
		if (args.length > 6) {
			JSONObject data = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(args[6]).toPath()), StandardCharsets.UTF_8));
			for (String function : data.keySet()) {
				if ("sobjects".equals(function)) { //$NON-NLS-1$
					JSONObject types = data.getJSONObject(function);
					for (String type : types.keySet()) {
						server.putSObjects(type, types.getJSONArray(type));
					}
				} else {
					server.putRecords(function, data.getJSONArray(function));
				}
			}
		}
		server.start();
		System.out.println("Salesforce stand-in at " + server.getUrl() + ", trust store " + server.getTrustStore()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

/*
 * Stand-in for the CardConnect card gateway (its REST service), which can't be reached from here.
 * It serves, over plain HTTP on this machine, what CardConnectProcessor calls: auth (with or
 * without capture), capture, void, refund, customer profiles (save, list, delete) and the service
 * banner. It checks the Basic credentials and merchant id, the card number's check digit and the
 * expiry, keeps every authorization and profile in memory, and answers with CardConnect's fields
 * (respstat A/C, respcode, resptext, retref, authcode, account token, profileid, acctid, accttype).
 * Start it alone with: java ... com.telvelix.stubs.cardconnect.CardConnectGatewayStub PORT USER PASS MERCHANT
 */
package com.telvelix.stubs.cardconnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CardConnectGatewayStub {
	private static final String PREFIX = "/cardconnect/rest/";

	private final String user;
	private final String password;
	private final String merchantId;
	private final HttpServer server;
	private final AtomicLong sequence = new AtomicLong(100000000000L);
	private final Map<String, Authorization> authorizations = new LinkedHashMap<>();
	private final Map<String, Map<String, JSONObject>> profiles = new LinkedHashMap<>();

	private static class Authorization {
		BigDecimal amount;
		boolean captured;
		boolean voided;
		BigDecimal refunded = BigDecimal.ZERO;
	}

	public CardConnectGatewayStub(int port, String user, String password, String merchantId) throws IOException {
		this.user = user;
		this.password = password;
		this.merchantId = merchantId;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PREFIX, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(auth)) {
				send(exchange, 401, "Unauthorized");
				return;
			}
			String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
			String method = exchange.getRequestMethod();
			if (path.isEmpty()) {
				send(exchange, 200, "<html><body>CardConnect REST Servlet</body></html>");
				return;
			}
			if (path.startsWith("profile/") && "GET".equals(method)) {
				String[] parts = path.split("/", -1);
				// Only the profile id in the path is read. The account id and merchant id after it
				// are ignored, so every account of the profile is listed. CardConnect, unlike this
				// stub, returns only the named account when an account id is given.
				send(exchange, 200, listProfile(parts[1]).toString());
				return;
			}
			if (path.startsWith("profile/") && "DELETE".equals(method)) {
				String[] parts = path.split("/", -1);
				send(exchange, 200, deleteAccount(parts[1], parts[2], parts[3]).toString());
				return;
			}
			JSONObject request = new JSONObject(read(exchange.getRequestBody()));
			if (!merchantId.equals(request.optString("merchid"))) {
				send(exchange, 200, declined("Invalid merchant", "03").toString());
				return;
			}
			JSONObject response;
			switch (path) {
				case "auth":
					response = authorize(request);
					break;
				case "capture":
					response = capture(request);
					break;
				case "void":
					response = voidAuthorization(request);
					break;
				case "refund":
					response = refund(request);
					break;
				case "profile":
					response = saveProfile(request);
					break;
				default:
					send(exchange, 404, "Not found");
					return;
			}
			send(exchange, 200, response.toString());
		} catch (Exception e) {
			send(exchange, 400, String.valueOf(e.getMessage()));
		}
	}

	private JSONObject authorize(JSONObject request) {
		String account;
		String expiry;
		if (request.has("profile")) {
			String[] ids = request.getString("profile").split("/");
			Map<String, JSONObject> accounts = profiles.get(ids[0]);
			JSONObject stored = accounts == null ? null : ids.length > 1 ? accounts.get(ids[1]) : defaultAccount(accounts);
			if (stored == null) {
				return declined("Profile not found", "96");
			}
			account = stored.getString("cardnumber");
			expiry = stored.getString("expiry");
		}
		else if (request.has("track")) {
			String track = request.getString("track");
			int start = track.startsWith("%B") ? 2 : track.startsWith(";") ? 1 : 0;
			int separator = track.indexOf(start == 2 ? '^' : '=');
			if (separator < 0) {
				return declined("Invalid track", "11");
			}
			account = track.substring(start, separator);
			int expiryAt = start == 2 ? track.indexOf('^', separator + 1) + 1 : separator + 1;
			expiry = track.substring(expiryAt + 2, expiryAt + 4) + track.substring(expiryAt, expiryAt + 2);
		}
		else {
			account = request.optString("account");
			expiry = request.optString("expiry");
		}
		// Approval here rests only on the check digit, the expiry and the CVV format. No limit,
		// balance or issuer decision is applied, as it would be when CardConnect passes the
		// authorization on to the card's issuer.
		if (!luhnValid(account)) {
			return declined("Invalid card", "11");
		}
		if (expired(expiry)) {
			return declined("Card expired", "33");
		}
		if (request.has("cvv2") && !request.isNull("cvv2") && !request.getString("cvv2").matches("\\d{3,4}")) {
			return declined("Non-numeric CVV", "14");
		}
		Authorization authorization = new Authorization();
		authorization.amount = new BigDecimal(request.get("amount").toString());
		authorization.captured = "Y".equals(request.optString("capture"));
		String retref = String.valueOf(sequence.incrementAndGet());
		authorizations.put(retref, authorization);
		JSONObject response = approved(retref, authorization.amount);
		// The authorization code is made from the last six digits of the retref. CardConnect
		// returns the code the issuer gives instead.
		response.put("authcode", String.format("%06d", Long.parseLong(retref) % 1000000));
		response.put("account", token(account));
		response.put("accttype", cardType(account));
		response.put("expiry", expiry);
		response.put("orderid", request.opt("orderid"));
		return response;
	}

	private JSONObject capture(JSONObject request) {
		Authorization authorization = authorizations.get(request.optString("retref"));
		if (authorization == null || authorization.voided) {
			return declined("Txn not found", "29");
		}
		if (request.has("amount")) {
			BigDecimal amount = new BigDecimal(request.get("amount").toString());
			if (amount.compareTo(authorization.amount) > 0) {
				return declined("Amount exceeds authorization", "13");
			}
			authorization.amount = amount;
		}
		authorization.captured = true;
		return approved(request.getString("retref"), authorization.amount);
	}

	private JSONObject voidAuthorization(JSONObject request) {
		Authorization authorization = authorizations.get(request.optString("retref"));
		if (authorization == null || authorization.voided) {
			return declined("Txn not found", "29");
		}
		authorization.voided = true;
		return approved(request.getString("retref"), authorization.amount);
	}

	private JSONObject refund(JSONObject request) {
		Authorization authorization = authorizations.get(request.optString("retref"));
		// A capture counts as settled here, so a refund is accepted right after it. CardConnect
		// refunds only transactions that have settled and declines the others.
		if (authorization == null || authorization.voided || !authorization.captured) {
			return declined("Txn not settled", "29");
		}
		BigDecimal amount = request.has("amount") ? new BigDecimal(request.get("amount").toString()) : authorization.amount.subtract(authorization.refunded);
		if (amount.signum() <= 0 || authorization.refunded.add(amount).compareTo(authorization.amount) > 0) {
			return declined("Refund exceeds amount", "13");
		}
		authorization.refunded = authorization.refunded.add(amount);
		String retref = String.valueOf(sequence.incrementAndGet());
		authorizations.put(retref, new Authorization());
		return approved(retref, amount);
	}

	private JSONObject saveProfile(JSONObject request) {
		if ("Y".equals(request.optString("profileupdate"))) {
			String[] ids = request.getString("profile").split("/");
			Map<String, JSONObject> accounts = profiles.get(ids[0]);
			if (accounts == null || ids.length < 2 || !accounts.containsKey(ids[1])) {
				return declined("Profile not found", "96");
			}
			if ("Y".equals(request.optString("defaultacct"))) {
				accounts.values().forEach(stored -> stored.put("defaultacct", "N"));
				accounts.get(ids[1]).put("defaultacct", "Y");
			}
			return profileResponse(accounts.get(ids[1]));
		}
		String account = request.optString("account");
		if (!luhnValid(account)) {
			return declined("Invalid card", "11");
		}
		String profileId = request.has("profile") && profiles.containsKey(request.getString("profile")) ? request.getString("profile")
				: String.valueOf(sequence.incrementAndGet()) + "00000000";
		Map<String, JSONObject> accounts = profiles.computeIfAbsent(profileId, id -> new LinkedHashMap<>());
		String accountId = String.valueOf(accounts.size() + 1);
		if (accounts.isEmpty() || "Y".equals(request.optString("defaultacct"))) {
			accounts.values().forEach(stored -> stored.put("defaultacct", "N"));
		}
		JSONObject stored = new JSONObject();
		stored.put("profileid", profileId);
		stored.put("acctid", accountId);
		stored.put("token", token(account));
		stored.put("cardnumber", account);
		stored.put("accttype", cardType(account));
		stored.put("expiry", request.optString("expiry"));
		stored.put("name", request.optString("name"));
		stored.put("email", request.optString("email"));
		stored.put("defaultacct", accounts.isEmpty() || "Y".equals(request.optString("defaultacct")) ? "Y" : "N");
		accounts.put(accountId, stored);
		return profileResponse(stored);
	}

	private JSONObject profileResponse(JSONObject stored) {
		JSONObject response = new JSONObject(stored.toString());
		response.remove("cardnumber");
		response.put("respstat", "A");
		response.put("respcode", "09");
		response.put("resptext", "Profile Saved");
		return response;
	}

	private JSONArray listProfile(String profileId) {
		JSONArray list = new JSONArray();
		Map<String, JSONObject> accounts = profiles.get(profileId);
		if (accounts != null) {
			for (JSONObject stored : accounts.values()) {
				JSONObject account = new JSONObject(stored.toString());
				account.remove("cardnumber");
				list.put(account);
			}
		}
		return list;
	}

	private JSONObject deleteAccount(String profileId, String accountId, String merchant) {
		Map<String, JSONObject> accounts = profiles.get(profileId);
		if (!merchantId.equals(merchant) || accounts == null || accounts.remove(accountId) == null) {
			return declined("Profile not found", "96");
		}
		JSONObject response = new JSONObject();
		response.put("respstat", "A");
		response.put("respcode", "08");
		response.put("resptext", "Profile Deleted");
		return response;
	}

	private static JSONObject defaultAccount(Map<String, JSONObject> accounts) {
		for (JSONObject stored : accounts.values()) {
			if ("Y".equals(stored.optString("defaultacct"))) {
				return stored;
			}
		}
		return null;
	}

	private JSONObject approved(String retref, BigDecimal amount) {
		JSONObject response = new JSONObject();
		response.put("respstat", "A");
		response.put("respcode", "00");
		response.put("resptext", "Approval");
		response.put("retref", retref);
		response.put("amount", amount.toPlainString());
		response.put("merchid", merchantId);
		return response;
	}

	private static JSONObject declined(String text, String code) {
		JSONObject response = new JSONObject();
		// Declines here always carry respstat C. The stub never answers B, which CardConnect uses
		// for a transaction to retry.
		response.put("respstat", "C");
		response.put("respcode", code);
		response.put("resptext", text);
		return response;
	}

	static boolean luhnValid(String number) {
		if (number == null || !number.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	private static boolean expired(String expiry) {
		if (expiry == null || !expiry.matches("\\d{4}")) {
			return true;
		}
		int month = Integer.parseInt(expiry.substring(0, 2));
		if (month < 1 || month > 12) {
			return true;
		}
		return YearMonth.of(2000 + Integer.parseInt(expiry.substring(2)), month).isBefore(YearMonth.now());
	}

	private static String cardType(String number) {
		if (number.startsWith("4")) {
			return "VISA";
		}
		if (number.matches("5[1-5].*|2[2-7].*")) {
			return "MC";
		}
		if (number.matches("3[47].*")) {
			return "AMEX";
		}
		if (number.matches("6011.*|65.*")) {
			return "DISC";
		}
		if (number.matches("3[068].*")) {
			return "DC";
		}
		return "UNKNOWN";
	}

	/**
	 * A token stands for the card number: 9, digits of its own, then the card's last four.
	 */
	private String token(String number) {
		String digits = String.format("%011d", sequence.incrementAndGet() % 100000000000L);
		return "9" + digits + number.substring(number.length() - 4);
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/html");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		CardConnectGatewayStub stub = new CardConnectGatewayStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("CardConnect gateway stand-in at " + stub.getUrl());
	}
}

/*
 * Stand-in for the Stripe API (card payments), which can't be reached from here. The Stripe SDK
 * is pointed at it through its API base setting (Stripe.overrideApiBase). It serves over plain
 * HTTP on this machine what StripeProcessor calls: card tokens, customers with card sources
 * (create, retrieve, update, default source, delete), charges (create, retrieve, capture) and
 * refunds. It checks the secret key, the card's check digit, expiry and security code, spends each
 * token once, charges only a customer's own cards, and refunds no more than was charged; answers
 * carry Stripe's object shapes and its card_error / invalid_request_error errors.
 * Start it alone with: java ... com.telvelix.stubs.stripe.StripeApiStub PORT SECRET_KEY
 */
package com.telvelix.stubs.stripe;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StripeApiStub {
	private final String secretKey;
	private final HttpServer server;
	private final AtomicLong sequence = new AtomicLong(1000);
	private final Map<String, JSONObject> tokens = new LinkedHashMap<>();
	private final Map<String, JSONObject> customers = new LinkedHashMap<>();
	private final Map<String, JSONObject> charges = new LinkedHashMap<>();

	private static class StripeError extends Exception {
		final int status;
		final String type;
		final String code;

		StripeError(int status, String type, String code, String message) {
			super(message);
			this.status = status;
			this.type = type;
			this.code = code;
		}
	}

	public StripeApiStub(int port, String secretKey) throws IOException {
		this.secretKey = secretKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (!("Bearer " + secretKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				throw new StripeError(401, "invalid_request_error", null, "Invalid API Key provided");
			}
			String method = exchange.getRequestMethod();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = decode("GET".equals(method) || "DELETE".equals(method) ? query : body);
			String[] path = exchange.getRequestURI().getPath().substring("/v1/".length()).split("/");
			send(exchange, 200, route(method, path, params));
		} catch (StripeError e) {
			JSONObject error = new JSONObject().put("type", e.type).put("message", e.getMessage());
			if (e.code != null) {
				error.put("code", e.code);
			}
			send(exchange, e.status, new JSONObject().put("error", error));
		} catch (Exception e) {
			send(exchange, 400, new JSONObject().put("error", new JSONObject().put("type", "invalid_request_error").put("message", String.valueOf(e.getMessage()))));
		}
	}

	private JSONObject route(String method, String[] path, Map<String, String> params) throws StripeError {
		switch (path[0]) {
			case "tokens":
				return createToken(params);
			case "customers":
				if (path.length == 1) {
					return createCustomer(params);
				}
				JSONObject customer = customer(path[1]);
				if (path.length == 2) {
					return "POST".equals(method) ? updateCustomer(customer, params) : withSources(customer);
				}
				if (path.length == 3) {
					return addSource(customer, params);
				}
				JSONObject card = cardOf(customer, path[3]);
				if ("DELETE".equals(method)) {
					customer.getJSONObject("sources_map").remove(card.getString("id"));
					if (card.getString("id").equals(customer.optString("default_source"))) {
						customer.put("default_source", JSONObject.NULL);
					}
					return new JSONObject().put("id", card.getString("id")).put("object", "card").put("deleted", true);
				}
				return updateCard(card, params);
			case "charges":
				if (path.length == 1) {
					return createCharge(params);
				}
				JSONObject charge = charges.get(path[1]);
				if (charge == null) {
					throw new StripeError(404, "invalid_request_error", "resource_missing", "No such charge: '" + path[1] + "'");
				}
				if (path.length == 3 && "capture".equals(path[2])) {
					charge.put("captured", true);
				}
				return charge;
			case "refunds":
				return createRefund(params);
			default:
				throw new StripeError(404, "invalid_request_error", null, "Unrecognized request URL");
		}
	}

	private JSONObject createToken(Map<String, String> params) throws StripeError {
		JSONObject card = newCard(params, "card[");
		JSONObject token = new JSONObject().put("id", "tok_" + sequence.incrementAndGet()).put("object", "token").put("type", "card").put("used", false)
				.put("card", card);
		tokens.put(token.getString("id"), token);
		return token;
	}

	private JSONObject newCard(Map<String, String> params, String prefix) throws StripeError {
		String number = params.get(prefix + "number]");
		if (number == null || !luhnValid(number)) {
			throw new StripeError(402, "card_error", "incorrect_number", "Your card number is incorrect.");
		}
		int month = parse(params.get(prefix + "exp_month]"));
		int year = parse(params.get(prefix + "exp_year]"));
		if (year < 100) {
			year += 2000;
		}
		if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
			throw new StripeError(402, "card_error", "invalid_expiry_year", "Your card's expiration date is invalid.");
		}
		String cvc = params.get(prefix + "cvc]");
		if (cvc != null && !cvc.matches("\\d{3,4}")) {
			throw new StripeError(402, "card_error", "invalid_cvc", "Your card's security code is invalid.");
		}
		JSONObject card = new JSONObject();
		card.put("id", "card_" + sequence.incrementAndGet());
		card.put("object", "card");
		card.put("brand", brand(number));
		card.put("last4", number.substring(number.length() - 4));
		card.put("exp_month", month);
		card.put("exp_year", year);
		card.put("cvc_check", cvc == null ? JSONObject.NULL : "pass");
		card.put("name", params.containsKey(prefix + "name]") ? params.get(prefix + "name]") : JSONObject.NULL);
		card.put("address_line1", params.containsKey(prefix + "address_line1]") ? params.get(prefix + "address_line1]") : JSONObject.NULL);
		card.put("address_zip", params.containsKey(prefix + "address_zip]") ? params.get(prefix + "address_zip]") : JSONObject.NULL);
		return card;
	}

	private JSONObject createCustomer(Map<String, String> params) throws StripeError {
		String id = params.containsKey("id") ? params.get("id") : "cus_" + sequence.incrementAndGet();
		if (customers.containsKey(id)) {
			throw new StripeError(400, "invalid_request_error", "resource_already_exists", "Customer already exists.");
		}
		JSONObject customer = new JSONObject().put("id", id).put("object", "customer").put("default_source", JSONObject.NULL)
				.put("sources_map", new JSONObject());
		customers.put(id, customer);
		return updateCustomer(customer, params);
	}

	private JSONObject customer(String id) throws StripeError {
		JSONObject customer = customers.get(id);
		if (customer == null) {
			throw new StripeError(404, "invalid_request_error", "resource_missing", "No such customer: '" + id + "'");
		}
		return customer;
	}

	private JSONObject updateCustomer(JSONObject customer, Map<String, String> params) throws StripeError {
		for (String field : new String[] { "email", "name" }) {
			if (params.containsKey(field)) {
				customer.put(field, params.get(field));
			}
		}
		if (params.containsKey("source")) {
			JSONObject card = attach(customer, params.get("source"));
			customer.put("default_source", card.getString("id"));
		}
		if (params.containsKey("default_source")) {
			customer.put("default_source", cardOf(customer, params.get("default_source")).getString("id"));
		}
		return withSources(customer);
	}

	private JSONObject addSource(JSONObject customer, Map<String, String> params) throws StripeError {
		JSONObject card = attach(customer, params.get("source"));
		if (customer.isNull("default_source")) {
			customer.put("default_source", card.getString("id"));
		}
		return card;
	}

	private JSONObject attach(JSONObject customer, String tokenId) throws StripeError {
		JSONObject card = spend(tokenId);
		card.put("customer", customer.getString("id"));
		customer.getJSONObject("sources_map").put(card.getString("id"), card);
		return card;
	}

	private JSONObject spend(String tokenId) throws StripeError {
		JSONObject token = tokens.get(tokenId);
		if (token == null || token.getBoolean("used")) {
			throw new StripeError(400, "invalid_request_error", "token_already_used", "No such token or token already used: '" + tokenId + "'");
		}
		token.put("used", true);
		return new JSONObject(token.getJSONObject("card").toString());
	}

	private JSONObject cardOf(JSONObject customer, String cardId) throws StripeError {
		JSONObject sources = customer.getJSONObject("sources_map");
		if (!sources.has(cardId)) {
			throw new StripeError(404, "invalid_request_error", "resource_missing", "No such source: '" + cardId + "'");
		}
		return sources.getJSONObject(cardId);
	}

	private JSONObject updateCard(JSONObject card, Map<String, String> params) {
		if (params.containsKey("exp_month")) {
			card.put("exp_month", parse(params.get("exp_month")));
		}
		if (params.containsKey("exp_year")) {
			card.put("exp_year", parse(params.get("exp_year")));
		}
		return card;
	}

	private JSONObject withSources(JSONObject customer) {
		JSONObject view = new JSONObject(customer.toString());
		JSONArray data = new JSONArray();
		JSONObject sources = customer.getJSONObject("sources_map");
		for (String id : sources.keySet()) {
			data.put(sources.getJSONObject(id));
		}
		view.remove("sources_map");
		view.put("sources", new JSONObject().put("object", "list").put("data", data).put("has_more", false)
				.put("url", "/v1/customers/" + customer.getString("id") + "/sources"));
		return view;
	}

	private JSONObject createCharge(Map<String, String> params) throws StripeError {
		long amount = parse(params.get("amount"));
		if (amount <= 0) {
			throw new StripeError(400, "invalid_request_error", "parameter_invalid_integer", "Invalid positive integer");
		}
		String source = params.get("source");
		JSONObject card;
		if (params.containsKey("customer")) {
			card = cardOf(customer(params.get("customer")), source);
		}
		else if (source != null && source.startsWith("tok_")) {
			card = spend(source);
		}
		else {
			throw new StripeError(400, "invalid_request_error", "missing", "Cannot charge a customer's card without the customer.");
		}
		JSONObject charge = new JSONObject();
		charge.put("id", "ch_" + sequence.incrementAndGet());
		charge.put("object", "charge");
		charge.put("amount", amount);
		charge.put("amount_refunded", 0);
		charge.put("currency", String.valueOf(params.get("currency")).toLowerCase());
		charge.put("description", params.containsKey("description") ? params.get("description") : JSONObject.NULL);
		charge.put("customer", params.containsKey("customer") ? params.get("customer") : JSONObject.NULL);
		charge.put("captured", !"false".equals(params.get("capture")));
		charge.put("paid", true);
		charge.put("status", "succeeded");
		charge.put("failure_message", JSONObject.NULL);
		charge.put("authorization_code", String.format("%06d", sequence.get() % 1000000));
		charge.put("source", card);
		charges.put(charge.getString("id"), charge);
		return charge;
	}

	private JSONObject createRefund(Map<String, String> params) throws StripeError {
		JSONObject charge = charges.get(params.get("charge"));
		if (charge == null) {
			throw new StripeError(404, "invalid_request_error", "resource_missing", "No such charge: '" + params.get("charge") + "'");
		}
		long left = charge.getLong("amount") - charge.getLong("amount_refunded");
		long amount = params.containsKey("amount") ? parse(params.get("amount")) : left;
		if (amount <= 0 || amount > left) {
			throw new StripeError(400, "invalid_request_error", "amount_too_large", "Refund amount is greater than unrefunded amount on charge.");
		}
		charge.put("amount_refunded", charge.getLong("amount_refunded") + amount);
		charge.put("refunded", charge.getLong("amount_refunded") == charge.getLong("amount"));
		return new JSONObject().put("id", "re_" + sequence.incrementAndGet()).put("object", "refund").put("amount", amount)
				.put("charge", charge.getString("id")).put("currency", charge.getString("currency")).put("status", "succeeded");
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static boolean luhnValid(String number) {
		if (!number.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	private static String brand(String number) {
		if (number.startsWith("4")) {
			return "Visa";
		}
		if (number.matches("5[1-5].*|2[2-7].*")) {
			return "MasterCard";
		}
		if (number.matches("3[47].*")) {
			return "American Express";
		}
		if (number.matches("6011.*|65.*")) {
			return "Discover";
		}
		return "Unknown";
	}

	private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		StripeApiStub stub = new StripeApiStub(Integer.parseInt(args[0]), args[1]);
		System.out.println("Stripe API stand-in at " + stub.getUrl());
	}
}

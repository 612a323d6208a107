/*
 * Stand-in for the Stripe API's billing side (subscriptions), which can't be reached from here.
 * The Stripe SDK is pointed at it through its API base setting (Stripe.overrideApiBase). It serves
 * over plain HTTP on this machine what StripeUtil calls: customers (create, retrieve), products
 * and prices (create, list), subscriptions (create, list by customer, retrieve, search by
 * metadata and status, cancel). As a billing stand-in it answers unpaid: every subscription it
 * makes has the status "unpaid"; only a test's own call (setStatus) changes that.
 */
package com.telvelix.stubs.stripe;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StripeBillingStub {
	private final HttpServer server;
	private final AtomicLong sequence = new AtomicLong(1000);
	private final Map<String, JSONObject> customers = new LinkedHashMap<>();
	private final Map<String, JSONObject> prices = new LinkedHashMap<>();
	private final Map<String, JSONObject> subscriptions = new LinkedHashMap<>();

	public StripeBillingStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); //$NON-NLS-1$
		server.createContext("/v1/", this::handle); //$NON-NLS-1$
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * For tests only: sets the status of a stored subscription.
	 */
	public synchronized void setStatus(String subscriptionId, String status) {
		subscriptions.get(subscriptionId).put("status", status); //$NON-NLS-1$
	}

	/**
	 * Stripe rejects a request without a valid API key with 401; this stub ignores the
	 * Authorization header.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = decode("POST".equals(method) ? body : exchange.getRequestURI().getRawQuery()); //$NON-NLS-1$
			String[] path = exchange.getRequestURI().getPath().substring(4).split("/"); //$NON-NLS-1$
			JSONObject answer = route(method, path, params);
			send(exchange, answer == null ? 404 : 200, answer == null ? error("No such object: '" + String.join("/", path) + "'") : answer); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Exception e) {
			send(exchange, 400, error(String.valueOf(e.getMessage())));
		}
	}

	private JSONObject route(String method, String[] path, Map<String, String> params) {
		String id = path.length > 1 ? path[1] : null;
		switch (path[0]) {
			case "customers": //$NON-NLS-1$
				if (id == null) {
					JSONObject customer = new JSONObject().put("id", params.getOrDefault("id", "cus_" + sequence.incrementAndGet())).put("object", "customer") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							.put("email", params.getOrDefault("email", null)).put("name", params.getOrDefault("name", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					customers.put(customer.getString("id"), customer); //$NON-NLS-1$
					return customer;
				}
				return customers.get(id);
			case "prices": //$NON-NLS-1$
				if ("POST".equals(method)) { //$NON-NLS-1$
					JSONObject price = new JSONObject().put("id", "price_" + sequence.incrementAndGet()).put("object", "price") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							.put("product", params.get("product")).put("lookup_key", params.getOrDefault("lookup_key", null)).put("active", true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							.put("currency", params.getOrDefault("currency", "usd")).put("unit_amount", Long.parseLong(params.getOrDefault("unit_amount", "0"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					prices.put(price.getString("id"), price); //$NON-NLS-1$
					return price;
				}
				return list("/v1/prices", prices, params.get("product") == null ? null : "product:'" + params.get("product") + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			case "subscriptions": //$NON-NLS-1$
				if ("search".equals(id)) { //$NON-NLS-1$
					JSONObject result = list("/v1/subscriptions/search", subscriptions, params.get("query")); //$NON-NLS-1$ //$NON-NLS-2$
					return result.put("object", "search_result"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (id == null) {
					// Stripe leaves canceled subscriptions out of this list unless a status is
					// given; here they are listed too.
					return "POST".equals(method) ? createSubscription(params) //$NON-NLS-1$
							: list("/v1/subscriptions", subscriptions, params.get("customer") == null ? null : "customer:'" + params.get("customer") + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
				JSONObject subscription = subscriptions.get(id);
				if (subscription != null && "DELETE".equals(method)) { //$NON-NLS-1$
					subscription.put("status", "canceled"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return subscription;
			default:
				return null;
		}
	}

	private JSONObject createSubscription(Map<String, String> params) {
		// Only items[0] is read; Stripe takes every item given.
		JSONObject price = prices.get(params.get("items[0][price]")); //$NON-NLS-1$
		if (price == null || !customers.containsKey(params.get("customer"))) { //$NON-NLS-1$
			throw new IllegalArgumentException("No such price or customer"); //$NON-NLS-1$
		}
		String id = "sub_" + sequence.incrementAndGet(); //$NON-NLS-1$
		JSONObject item = new JSONObject().put("id", "si_" + sequence.incrementAndGet()).put("object", "subscription_item") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.put("quantity", Long.parseLong(params.getOrDefault("items[0][quantity]", "1"))).put("price", price).put("subscription", id); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		JSONObject metadata = new JSONObject();
		params.forEach((key, value) -> {
			if (key.startsWith("metadata[")) { //$NON-NLS-1$
				metadata.put(key.substring(9, key.length() - 1), value);
			}
		});
		JSONObject subscription = new JSONObject().put("id", id).put("object", "subscription").put("customer", params.get("customer")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.put("status", "unpaid").put("metadata", metadata) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.put("items", new JSONObject().put("object", "list").put("data", new JSONArray().put(item)).put("has_more", false).put("url", "/v1/subscription_items")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		// Stripe also takes trial_end=now and then reports the status trialing; here it must be a
		// number and the status stays unpaid.
		if (params.containsKey("trial_end")) { //$NON-NLS-1$
			subscription.put("trial_end", Long.parseLong(params.get("trial_end"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		subscriptions.put(id, subscription);
		return subscription;
	}

	/**
	 * The stored objects matching every term of a query such as status:'active' AND
	 * metadata['storeId']:'s1' (a leading '-' negates a term).
	 */
	private static JSONObject list(String url, Map<String, JSONObject> objects, String query) {
		JSONArray data = new JSONArray();
		Matcher term = Pattern.compile("(-?)(metadata\\['(\\w+)'\\]|\\w+):'([^']*)'").matcher(query == null ? "" : query); //$NON-NLS-1$ //$NON-NLS-2$
		for (JSONObject object : objects.values()) {
			boolean matches = true;
			term.reset();
			while (term.find()) {
				String actual = term.group(3) != null ? object.getJSONObject("metadata").optString(term.group(3), null) : object.optString(term.group(2), null); //$NON-NLS-1$
				matches &= term.group(4).equals(actual) != "-".equals(term.group(1)); //$NON-NLS-1$
			}
			if (matches) {
				data.put(object);
			}
		}
		// Stripe returns at most limit objects (10 by default), newest first; here every match
		// comes back in creation order.
		return new JSONObject().put("object", "list").put("data", data).put("has_more", false).put("url", url); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	private static JSONObject error(String message) {
		return new JSONObject().put("error", new JSONObject().put("type", "invalid_request_error").put("message", message)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) { //$NON-NLS-1$
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		StripeBillingStub stub = new StripeBillingStub(Integer.parseInt(args[0]));
		System.out.println("Stripe billing stand-in at " + stub.getUrl()); //$NON-NLS-1$
	}
}

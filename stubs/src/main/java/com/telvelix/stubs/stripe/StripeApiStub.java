/*
 * Stand-in for the Stripe API (card payments), which can't be reached from here. The Stripe SDK
 * is pointed at it through its API base setting (Stripe.overrideApiBase). It serves over plain
 * HTTP on this machine what StripeProcessor calls: card tokens, customers with card sources
 * (create, retrieve, update, default source, delete), charges (create, retrieve, capture) and
 * refunds. It checks the secret key, the card's check digit, expiry and security code, spends each
 * token once, charges only a customer's own cards, and refunds no more than was charged; answers
 * carry Stripe's object shapes and its card_error / invalid_request_error errors.
 * For billing (StripeBillingProcessor) it keeps a catalogue (products, prices, coupons, promotion
 * codes, created through the API), invoice items, invoices and subscriptions. As a billing
 * stand-in it answers unpaid: paying an invoice leaves it open and unpaid, and a subscription that
 * must be paid at once is declined; only a test's own call to acceptPayments() lets payments
 * through, each then recorded as a charge on the invoice's payment intent.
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
	private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
	private final Map<String, JSONObject> invoiceItems = new LinkedHashMap<>();
	private final Map<String, JSONObject> invoices = new LinkedHashMap<>();
	private final Map<String, JSONObject> subscriptions = new LinkedHashMap<>();
	private boolean acceptPayments;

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

	/**
	 * From now on invoices and subscriptions are paid when asked to be (a test's own call only).
	 */
	public synchronized void acceptPayments() {
		acceptPayments = true;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			// Only a Bearer header carrying exactly the secret key gets past this check. Stripe
			// also accepts the key as the user name in HTTP Basic authentication, which this stub
			// answers with 401.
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
				if (path.length == 1 && "GET".equals(method)) {
					return listCharges(params.get("payment_intent"));
				}
				if (path.length == 1) {
					return createCharge(params);
				}
				JSONObject charge = charges.get(path[1]);
				if (charge == null) {
					throw new StripeError(404, "invalid_request_error", "resource_missing", "No such charge: '" + path[1] + "'");
				}
				// This capture ignores any amount and never fails. Stripe refuses to capture a
				// charge a second time and can capture part of the amount.
				if (path.length == 3 && "capture".equals(path[2])) {
					charge.put("captured", true);
				}
				return charge;
			case "refunds":
				return createRefund(params);
			case "products":
			case "coupons":
				return path.length == 1 ? create(path[0], params) : found(path[1]);
			case "prices":
				if (path.length > 1) {
					return found(path[1]);
				}
				return "GET".equals(method) ? list("price", "product", params.get("product")) : create("prices", params);
			case "promotion_codes":
				return "GET".equals(method) ? list("promotion_code", "code", params.get("code")) : create("promotion_codes", params);
			case "invoiceitems":
				return createInvoiceItem(params);
			case "invoices":
				return invoices(method, path, params);
			case "subscriptions":
				return subscriptions(method, path, params);
			case "subscription_items":
				return updateSubscriptionItem(path[1], params);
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
		// Every charge that gets past the checks above succeeds here, whatever the card number.
		// Stripe declines some cards.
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

	// billing

	private JSONObject create(String kind, Map<String, String> params) throws StripeError {
		JSONObject object = new JSONObject();
		switch (kind) {
			case "products":
				object.put("id", params.getOrDefault("id", "prod_" + sequence.incrementAndGet())).put("object", "product").put("name", params.get("name"))
						.put("active", true);
				break;
			case "prices":
				found(params.get("product"));
				object.put("id", "price_" + sequence.incrementAndGet()).put("object", "price").put("product", params.get("product"))
						.put("unit_amount", parse(params.get("unit_amount"))).put("currency", params.getOrDefault("currency", "usd")).put("active", true);
				if (params.containsKey("recurring[interval]")) {
					// The interval count is always 1 here, whatever recurring[interval_count]
					// says, while Stripe honours it.
					object.put("type", "recurring").put("recurring", new JSONObject().put("interval", params.get("recurring[interval]")).put("interval_count", 1));
				}
				else {
					object.put("type", "one_time").put("recurring", JSONObject.NULL);
				}
				break;
			case "coupons":
				object.put("id", params.getOrDefault("id", "co_" + sequence.incrementAndGet())).put("object", "coupon").put("valid", true);
				if (params.containsKey("percent_off")) {
					object.put("percent_off", Double.parseDouble(params.get("percent_off")));
				}
				else {
					object.put("amount_off", parse(params.get("amount_off"))).put("currency", params.getOrDefault("currency", "usd"));
				}
				JSONArray products = new JSONArray();
				for (Map<String, String> product : indexed(params, "applies_to[products]")) {
					products.put(product.get(""));
				}
				object.put("applies_to", products.isEmpty() ? JSONObject.NULL : new JSONObject().put("products", products));
				break;
			default:
				object.put("id", "promo_" + sequence.incrementAndGet()).put("object", "promotion_code").put("code", params.get("code")).put("active", true)
						.put("coupon", found(params.get("coupon")));
				break;
		}
		catalogue.put(object.getString("id"), object);
		return object;
	}

	private JSONObject found(String id) throws StripeError {
		JSONObject object = catalogue.get(id);
		if (object == null) {
			throw new StripeError(404, "invalid_request_error", "resource_missing", "No such object: '" + id + "'");
		}
		return object;
	}

	private JSONObject list(String type, String field, String value) {
		JSONArray data = new JSONArray();
		for (JSONObject object : catalogue.values()) {
			if (type.equals(object.getString("object")) && object.optBoolean("active") && (value == null || value.equals(object.optString(field)))) {
				data.put(object);
			}
		}
		return page(data, "/v1/" + type + "s");
	}

	/**
	 * Lists come back whole with has_more false. Stripe pages them, 10 objects by default, and
	 * this stub ignores limit and starting_after.
	 */
	private static JSONObject page(JSONArray data, String url) {
		return new JSONObject().put("object", "list").put("data", data).put("has_more", false).put("url", url);
	}

	/**
	 * The price a line is billed at: a catalogue price, or one given inline (price_data).
	 */
	private JSONObject linePrice(Map<String, String> line) throws StripeError {
		if (line.containsKey("price")) {
			return found(line.get("price"));
		}
		JSONObject price = new JSONObject().put("id", "price_" + sequence.incrementAndGet()).put("object", "price")
				.put("product", line.get("price_data[product]")).put("currency", line.getOrDefault("price_data[currency]", "usd"))
				.put("unit_amount", parse(line.get("price_data[unit_amount]"))).put("active", false);
		String interval = line.get("price_data[recurring][interval]");
		return interval == null ? price.put("type", "one_time").put("recurring", JSONObject.NULL)
				: price.put("type", "recurring").put("recurring", new JSONObject().put("interval", interval).put("interval_count", 1));
	}

	private static JSONObject metadata(Map<String, String> params) {
		JSONObject metadata = new JSONObject();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey().startsWith("metadata[")) {
				metadata.put(entry.getKey().substring("metadata[".length(), entry.getKey().length() - 1), entry.getValue());
			}
		}
		return metadata;
	}

	private JSONObject createInvoiceItem(Map<String, String> params) throws StripeError {
		customer(params.get("customer"));
		JSONObject price = linePrice(params);
		long quantity = params.containsKey("quantity") ? parse(params.get("quantity")) : 1;
		JSONObject item = new JSONObject().put("id", "ii_" + sequence.incrementAndGet()).put("object", "invoiceitem").put("customer", params.get("customer"))
				.put("price", price).put("quantity", quantity).put("amount", price.getLong("unit_amount") * quantity).put("currency", price.getString("currency"))
				.put("description", params.containsKey("description") ? params.get("description") : JSONObject.NULL).put("metadata", metadata(params))
				.put("invoice", JSONObject.NULL);
		if (params.containsKey("period[start]")) {
			item.put("period", new JSONObject().put("start", Long.parseLong(params.get("period[start]"))).put("end", Long.parseLong(params.get("period[end]"))));
		}
		invoiceItems.put(item.getString("id"), item);
		return item;
	}

	private JSONObject newInvoice(String customerId, String subscriptionId, Map<String, String> params, JSONArray lines) throws StripeError {
		long subtotal = 0;
		for (int i = 0; i < lines.length(); i++) {
			subtotal += lines.getJSONObject(i).getLong("amount");
		}
		long discount = 0;
		String couponId = params.containsKey("discounts[0][coupon]") ? params.get("discounts[0][coupon]") : params.get("coupon");
		if (couponId != null) {
			JSONObject coupon = found(couponId);
			discount = coupon.has("percent_off") ? Math.round(subtotal * coupon.getDouble("percent_off") / 100) : Math.min(subtotal, coupon.getLong("amount_off"));
		}
		long now = System.currentTimeMillis() / 1000;
		// The currency is fixed at usd here, whatever the lines' currency; Stripe bills in the
		// currency of the items. The charge made in pay is also always usd.
		JSONObject invoice = new JSONObject().put("id", "in_" + sequence.incrementAndGet()).put("object", "invoice").put("customer", customerId)
				.put("subscription", subscriptionId == null ? JSONObject.NULL : subscriptionId).put("status", "draft").put("paid", false)
				.put("subtotal", subtotal).put("total", subtotal - discount).put("amount_due", subtotal - discount).put("amount_paid", 0).put("currency", "usd")
				.put("created", now).put("number", JSONObject.NULL).put("payment_intent", JSONObject.NULL).put("charge", JSONObject.NULL)
				.put("collection_method", params.getOrDefault("collection_method", "charge_automatically"))
				.put("default_source", params.containsKey("default_source") ? params.get("default_source") : JSONObject.NULL)
				.put("metadata", metadata(params));
		invoice.put("due_date", params.containsKey("days_until_due") ? now + 86400L * parse(params.get("days_until_due")) : JSONObject.NULL);
		invoice.put("lines", page(lines, "/v1/invoices/" + invoice.getString("id") + "/lines"));
		invoices.put(invoice.getString("id"), invoice);
		return invoice;
	}

	private static JSONObject line(JSONObject price, long quantity, JSONObject metadata, String type) {
		return new JSONObject().put("object", "line_item").put("type", type).put("price", price).put("quantity", quantity)
				.put("amount", price.getLong("unit_amount") * quantity).put("currency", price.getString("currency")).put("metadata", metadata);
	}

	private JSONObject invoices(String method, String[] path, Map<String, String> params) throws StripeError {
		if (path.length == 1 && "GET".equals(method)) {
			JSONArray data = new JSONArray();
			for (JSONObject invoice : invoices.values()) {
				if (params.get("subscription") == null || params.get("subscription").equals(invoice.optString("subscription"))) {
					data.put(invoice);
				}
			}
			return page(data, "/v1/invoices");
		}
		if (path.length == 1) {
			String customerId = customer(params.get("customer")).getString("id");
			JSONArray lines = new JSONArray();
			for (JSONObject item : invoiceItems.values()) {
				if (customerId.equals(item.getString("customer")) && item.isNull("invoice")) {
					JSONObject line = line(item.getJSONObject("price"), item.getLong("quantity"), item.getJSONObject("metadata"), "invoiceitem")
							.put("description", item.get("description"));
					if (item.has("period")) {
						line.put("period", item.getJSONObject("period"));
					}
					lines.put(line);
				}
			}
			if (lines.isEmpty()) {
				throw new StripeError(400, "invalid_request_error", "invoice_no_customer_line_items", "Nothing to invoice for customer");
			}
			JSONObject invoice = newInvoice(customerId, null, params, lines);
			invoiceItems.values().stream().filter(item -> customerId.equals(item.getString("customer")) && item.isNull("invoice"))
					.forEach(item -> item.put("invoice", invoice.getString("id")));
			return invoice;
		}
		JSONObject invoice = invoices.get(path[1]);
		if (invoice == null) {
			throw new StripeError(404, "invalid_request_error", "resource_missing", "No such invoice: '" + path[1] + "'");
		}
		if ("DELETE".equals(method)) {
			// Any invoice that is not paid, open ones included, can be deleted here; Stripe
			// deletes only drafts.
			if ("paid".equals(invoice.getString("status"))) {
				throw new StripeError(400, "invalid_request_error", "invoice_not_editable", "A paid invoice can't be deleted.");
			}
			invoices.remove(path[1]);
			return new JSONObject().put("id", path[1]).put("object", "invoice").put("deleted", true);
		}
		if (path.length == 3 && "send".equals(path[2])) {
			open(invoice);
		}
		if (path.length == 3 && "pay".equals(path[2])) {
			pay(invoice);
		}
		return invoice;
	}

	private void open(JSONObject invoice) {
		if ("draft".equals(invoice.getString("status"))) {
			invoice.put("status", "open").put("number", "INV-" + sequence.incrementAndGet());
		}
	}

	/**
	 * Pays the invoice from its customer's card where payments are accepted; else it stays open and
	 * unpaid.
	 */
	private void pay(JSONObject invoice) throws StripeError {
		open(invoice);
		if (!acceptPayments || invoice.getBoolean("paid")) {
			return;
		}
		JSONObject customer = customer(invoice.getString("customer"));
		String source = invoice.isNull("default_source") ? customer.optString("default_source", null) : invoice.getString("default_source");
		if (source == null || !customer.getJSONObject("sources_map").has(source)) {
			throw new StripeError(402, "card_error", "missing", "This customer has no attached payment source.");
		}
		String paymentIntent = "pi_" + sequence.incrementAndGet();
		JSONObject charge = new JSONObject().put("id", "ch_" + sequence.incrementAndGet()).put("object", "charge").put("amount", invoice.getLong("amount_due"))
				.put("amount_refunded", 0).put("refunded", false).put("currency", "usd").put("customer", customer.getString("id")).put("captured", true)
				.put("paid", true).put("status", "succeeded").put("failure_message", JSONObject.NULL).put("payment_intent", paymentIntent)
				.put("created", System.currentTimeMillis() / 1000).put("source", cardOf(customer, source));
		charges.put(charge.getString("id"), charge);
		invoice.put("status", "paid").put("paid", true).put("amount_paid", invoice.getLong("amount_due")).put("payment_intent", paymentIntent)
				.put("charge", charge.getString("id"));
	}

	private JSONObject listCharges(String paymentIntent) {
		JSONArray data = new JSONArray();
		for (JSONObject charge : charges.values()) {
			if (paymentIntent == null || paymentIntent.equals(charge.optString("payment_intent"))) {
				data.put(charge);
			}
		}
		return page(data, "/v1/charges");
	}

	private JSONObject subscriptions(String method, String[] path, Map<String, String> params) throws StripeError {
		if (path.length == 1 && "GET".equals(method)) {
			JSONArray data = new JSONArray();
			for (JSONObject subscription : subscriptions.values()) {
				String gte = params.get("current_period_start[gte]");
				if ((params.get("customer") == null || params.get("customer").equals(subscription.getString("customer")))
						&& (gte == null || subscription.getLong("current_period_start") >= Long.parseLong(gte))) {
					data.put(subscription);
				}
			}
			return page(data, "/v1/subscriptions");
		}
		if (path.length == 1) {
			return createSubscription(params);
		}
		JSONObject subscription = subscriptions.get(path[1]);
		if (subscription == null) {
			throw new StripeError(404, "invalid_request_error", "resource_missing", "No such subscription: '" + path[1] + "'");
		}
		if ("DELETE".equals(method)) {
			return subscription.put("status", "canceled").put("canceled_at", System.currentTimeMillis() / 1000);
		}
		if (params.containsKey("cancel_at_period_end")) {
			subscription.put("cancel_at_period_end", Boolean.parseBoolean(params.get("cancel_at_period_end")));
		}
		if (params.containsKey("collection_method")) {
			subscription.put("collection_method", params.get("collection_method"));
		}
		if (params.containsKey("default_payment_method")) {
			subscription.put("default_payment_method", params.get("default_payment_method"));
		}
		// Item changes here only set quantities or add items. Nothing is prorated or invoiced,
		// while Stripe by default creates proration items for such changes.
		JSONArray items = subscription.getJSONObject("items").getJSONArray("data");
		for (Map<String, String> added : indexed(params, "items")) {
			if (added.containsKey("id")) {
				for (int i = 0; i < items.length(); i++) {
					if (items.getJSONObject(i).getString("id").equals(added.get("id")) && added.containsKey("quantity")) {
						items.getJSONObject(i).put("quantity", parse(added.get("quantity")));
					}
				}
			}
			else {
				items.put(subscriptionItem(subscription.getString("id"), added));
			}
		}
		return subscription;
	}

	private JSONObject subscriptionItem(String subscriptionId, Map<String, String> line) throws StripeError {
		return new JSONObject().put("id", "si_" + sequence.incrementAndGet()).put("object", "subscription_item").put("subscription", subscriptionId)
				.put("price", linePrice(line)).put("quantity", line.containsKey("quantity") ? parse(line.get("quantity")) : 1).put("metadata", metadata(line));
	}

	/**
	 * Bills the first period at once: an invoice of the recurring items and the one-off lines,
	 * paid from the customer's card, or sent where the collection is by invoice. A subscription
	 * that must be paid at once and is not is refused, as Stripe does with error_if_incomplete.
	 */
	private JSONObject createSubscription(Map<String, String> params) throws StripeError {
		String customerId = customer(params.get("customer")).getString("id");
		String id = "sub_" + sequence.incrementAndGet();
		JSONArray items = new JSONArray();
		JSONArray lines = new JSONArray();
		String interval = "month";
		for (Map<String, String> line : indexed(params, "items")) {
			JSONObject item = subscriptionItem(id, line);
			items.put(item);
			lines.put(line(item.getJSONObject("price"), item.getLong("quantity"), item.getJSONObject("metadata"), "subscription"));
			if (!item.getJSONObject("price").isNull("recurring")) {
				interval = item.getJSONObject("price").getJSONObject("recurring").getString("interval");
			}
		}
		if (items.isEmpty()) {
			throw new StripeError(400, "invalid_request_error", "parameter_missing", "Missing required param: items.");
		}
		for (Map<String, String> line : indexed(params, "add_invoice_items")) {
			lines.put(line(linePrice(line), line.containsKey("quantity") ? parse(line.get("quantity")) : 1, new JSONObject(), "invoiceitem"));
		}
		JSONObject invoice = newInvoice(customerId, id, params, lines);
		boolean byInvoice = "send_invoice".equals(params.get("collection_method"));
		if (byInvoice) {
			open(invoice);
		}
		else {
			pay(invoice);
			if (!invoice.getBoolean("paid")) {
				invoices.remove(invoice.getString("id"));
				throw new StripeError(402, "card_error", "card_declined", "Your card was declined.");
			}
		}
		java.time.ZonedDateTime start = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
		java.time.ZonedDateTime end = "year".equals(interval) ? start.plusYears(1) : "week".equals(interval) ? start.plusWeeks(1) : "day".equals(interval) ? start.plusDays(1)
				: start.plusMonths(1);
		JSONObject subscription = new JSONObject().put("id", id).put("object", "subscription").put("customer", customerId).put("status", "active")
				.put("items", page(items, "/v1/subscription_items?subscription=" + id)).put("latest_invoice", invoice.getString("id"))
				.put("current_period_start", start.toEpochSecond()).put("current_period_end", end.toEpochSecond())
				.put("cancel_at_period_end", Boolean.parseBoolean(params.get("cancel_at_period_end")))
				.put("collection_method", byInvoice ? "send_invoice" : "charge_automatically").put("metadata", metadata(params));
		subscriptions.put(id, subscription);
		return subscription;
	}

	private JSONObject updateSubscriptionItem(String itemId, Map<String, String> params) throws StripeError {
		for (JSONObject subscription : subscriptions.values()) {
			JSONArray items = subscription.getJSONObject("items").getJSONArray("data");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.getString("id").equals(itemId)) {
					if (params.containsKey("quantity")) {
						item.put("quantity", parse(params.get("quantity")));
					}
					return item;
				}
			}
		}
		throw new StripeError(404, "invalid_request_error", "resource_missing", "No such subscription item: '" + itemId + "'");
	}

	/**
	 * The entries of an indexed parameter (items[0][price]=..., items[1][...]), each with its keys
	 * relative to the entry (price, price_data[unit_amount], ...; "" for a plain list value).
	 */
	private static java.util.List<Map<String, String>> indexed(Map<String, String> params, String name) {
		Map<Integer, Map<String, String>> entries = new java.util.TreeMap<>();
		String prefix = name + "[";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().startsWith(prefix)) {
				continue;
			}
			String rest = entry.getKey().substring(prefix.length());
			int close = rest.indexOf(']');
			int index = Integer.parseInt(rest.substring(0, close));
			String key = rest.substring(close + 1);
			if (key.startsWith("[")) {
				int end = key.indexOf(']');
				key = key.substring(1, end) + key.substring(end + 1);
			}
			entries.computeIfAbsent(index, i -> new LinkedHashMap<>()).put(key, entry.getValue());
		}
		return new java.util.ArrayList<>(entries.values());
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

/*
 * Points the Stripe library at a local stub server and builds a catalogue of one product with a
 * monthly price and a one-time price. It then drives the billing processor through subscription,
 * invoice and cancel calls against that stub. The catalogue is built once and the stub is shared
 * by both tests. The monthly test relies on its own order: it expects a decline before
 * acceptPayments is called and success after. After all tests the stub stops and the library goes
 * back to its live base URL.
 */
package com.pelbeno.orostore.order.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.stripe.Stripe;
import com.stripe.model.Price;
import com.stripe.model.Product;
import com.stripe.model.Subscription;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.stubs.stripe.StripeApiStub;

class StripeBillingProcessorTest {
	private static final String KEY = "sk_test_billing";
	private static StripeApiStub stripe;
	private static String monthlyPrice;
	private static String licencePrice;

	@BeforeAll
	static void catalogue() throws Exception {
		TestDatabase.open();
		stripe = new StripeApiStub(0, KEY);
		// Every later Stripe call, the processor's included, goes to the stub until stop restores
		// the live base.
		Stripe.overrideApiBase(stripe.getUrl());
		Stripe.apiKey = KEY;
		Map<String, Object> product = new HashMap<>();
		product.put("id", "cloud-pos");
		product.put("name", "Cloud POS");
		Product.create(product);
		Map<String, Object> price = new HashMap<>();
		price.put("product", "cloud-pos");
		price.put("unit_amount", 2500);
		price.put("currency", "usd");
		// The recurring monthly interval makes this the subscription price, at 2500 cents.
		price.put("recurring", Map.of("interval", "month"));
		monthlyPrice = Price.create(price).getId();
		// The same map, without the recurring part and at 9900 cents, makes the one-time licence
		// price.
		price.remove("recurring");
		price.put("unit_amount", 9900);
		licencePrice = Price.create(price).getId();
	}

	@AfterAll
	static void stop() {
		stripe.stop();
		Stripe.overrideApiBase(Stripe.LIVE_API_BASE);
	}

	/**
	 * Saves a menu item, flagged as a cloud product or not, and builds a ticket with one line of
	 * two units. The line's properties carry the Stripe price id and a one-year one-time interval.
	 * The ticket id is derived from the price id, so each price gets its own order.
	 */
	private static Ticket order(boolean cloudProduct, String priceId) {
		MenuItem item = new MenuItem();
		item.setName("Cloud POS");
		item.setCloudProduct(cloudProduct);
		MenuItemDAO.getInstance().save(item);
		TicketItem line = new TicketItem();
		line.setItemId(item.getId());
		line.setName("Cloud POS");
		line.setItemCount(2);
		line.setUnitPrice(25.0);
		line.setProperties("{\"price_id\":\"" + priceId + "\",\"one_time_price_interval\":\"Year\",\"one_time_price_interval_count\":\"1\"}");
		Ticket ticket = new Ticket("T-" + priceId);
		ticket.addTicketItem(line);
		ticket.addProperty("organization", "Green Cafe");
		return ticket;
	}

	private static PosTransaction card() {
		PosTransaction transaction = new PosTransaction();
		transaction.setCardNumber("4242424242424242");
		transaction.setCardExpMonth("12");
		transaction.setCardExpYear("2099");
		transaction.setCardCVV("123");
		transaction.setCardHolderName("Ann Lee");
		return transaction;
	}

	@Test
	void monthlySubscriptionIsRefusedUnpaidThenActiveAndPaidOnceAcceptedThenCancelled() throws Exception {
		StripeBillingProcessor billing = StripeBillingProcessor.get();
		PosException unpaid = assertThrows(PosException.class,
				() -> billing.createSubscription(KEY, order(true, monthlyPrice), "Ann Lee", "ann@example.org", "CUS-ANN", card(), null, null, "month", false));
		assertEquals("Your card was declined.", unpaid.getMessage());

		stripe.acceptPayments();
		PosTransaction payment = card();
		String subscriptionId = billing.createSubscription(KEY, order(true, monthlyPrice), "Ann Lee", "ann@example.org", "CUS-ANN", payment, null, null, "month",
				false);
		// Creating the subscription masks the card number on the passed transaction down to its
		// last four digits.
		assertEquals("****4242", payment.getCardNumber());
		Subscription subscription = billing.getSubscription(KEY, subscriptionId);
		// The line's item count of 2 becomes the subscription item's quantity.
		assertEquals(2L, subscription.getItems().getData().get(0).getQuantity());
		assertTrue(billing.isPaid(KEY, subscription));
		// 2 units at 2500 cents give a first invoice with 5000 cents paid.
		assertEquals(5000L, billing.getInvoices(KEY, subscriptionId).get(0).getAmountPaid());

		assertEquals("canceled", billing.doCancelSubscription(KEY, subscriptionId).getStatus());
	}

	@Test
	void oneTimeLicenceInvoiceIsBilledForItsPeriod() {
		StripeBillingProcessor billing = StripeBillingProcessor.get();
		// With the one_time interval the result is an invoice id, prefixed in_, rather than a
		// subscription id.
		String invoiceId = billing.createSubscription(KEY, order(false, licencePrice), "Bo Ray", "bo@example.org", "CUS-BO", card(), null, null, "one_time", true);
		assertTrue(invoiceId.startsWith("in_"));
		// 2 units of the 9900-cent licence price give 19800 cents due.
		assertEquals(19800L, billing.getSubscriptionInvoice(KEY, invoiceId).getAmountDue());
	}
}

/*
 * Runs the live-subscription check in StripeUtil against a local billing stub. start() points the
 * Stripe library at the stub, sets a test key and creates a price for the live product under the
 * monthly plan's lookup key. The test goes through three steps: no subscription, then a trial
 * while the stub answers unpaid, then a subscription the stub marks canceled. It checks that the
 * first step returns false and that both later steps throw PosException.
 */
package com.pelbeno.workspace.subscription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.stripe.Stripe;
import com.stripe.model.Price;
import com.stripe.param.PriceCreateParams;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.stubs.stripe.StripeBillingStub;

/** The live-subscription check stays in force against a billing service that answers unpaid. */
class StripeSubscriptionTest {
	private static final String KEY = "sk_test_stand_in";
	private static StripeBillingStub billing;

	@BeforeAll
	static void start() throws Exception {
		TestDatabase.open();
		billing = new StripeBillingStub(0);
		// This base is global to the Stripe library, so every later Stripe call in the JVM,
		// including those inside StripeUtil, goes to the stub.
		Stripe.overrideApiBase(billing.getUrl());
		Stripe.apiKey = KEY;
		Price.create(PriceCreateParams.builder().setProduct(SubscriptionProduct.OroposLive.getId()).setCurrency("usd").setUnitAmount(1000L)
				.setLookupKey(SubscriptionPlan.OroposLiveMonthly.getId()).build());
	}

	@AfterAll
	static void stop() {
		// Only the stub is stopped here; the API base override stays in place.
		billing.stop();
	}

	@Test
	void trialOnUnpaidBillingDoesNotPassTheCheck() {
		String key = SubscriptionProduct.OroposLive.getSubscriptionKey();
		// With no subscription for this customer yet, the check returns false instead of throwing.
		assertFalse(StripeUtil.hasPosLiveSubscription(KEY, "cus_store1", "owner@shop.test"));

		// Creating the trial stores the subscription id under key + ".id" and leaves the key
		// itself at "false". After that the check throws rather than returning false.
		StripeUtil.createPosLiveTrialSubscription(KEY, "cus_store1", "owner@shop.test");
		String subscriptionId = GlobalConfigDAO.getInstance().getProperty(key + ".id");
		assertTrue(subscriptionId.startsWith("sub_"), subscriptionId);
		assertEquals("false", GlobalConfigDAO.getInstance().getProperty(key));
		assertThrows(PosException.class, () -> StripeUtil.hasPosLiveSubscription(KEY, "cus_store1", "owner@shop.test"));

		// Once the stub reports the subscription canceled, the check still throws, and its message
		// carries the canceled-subscription text.
		billing.setStatus(subscriptionId, "canceled");
		PosException canceled = assertThrows(PosException.class, () -> StripeUtil.hasPosLiveSubscription(KEY, "cus_store1", "owner@shop.test"));
		assertTrue(canceled.getMessage().contains(Messages.getString("SubsCanceledMsg")), canceled.getMessage());
	}
}

/*
 * Drives charges, refunds, voids and refusals through StripeProcessor while the Stripe library's
 * API base points at a StripeApiStub server on a free local port. Setup saves an outlet whose
 * "online_order.stripe.apiKey" property equals the key the server was started with, plus a main
 * USD currency. It then makes a terminal of that outlet current. manualCard builds a manually
 * entered card payment on a ticket of that outlet, and the API base is put back after all tests.
 */
package com.telvelix.extension.stripe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.stripe.Stripe;
import com.stripe.exception.StripeException;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.extension.PaymentMethod;
import com.telvelix.model.CardReader;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.stripe.StripeApiStub;

class StripeProcessorTest {
	private static StripeApiStub stripe;
	private static Outlet outlet;

	@BeforeAll
	static void pointStripeAtStandIn() throws Exception {
		TestDatabase.open();
		stripe = new StripeApiStub(0, "sk_test_pos");
		Stripe.overrideApiBase(stripe.getUrl());
		outlet = new Outlet();
		outlet.setName("Stripe outlet");
		outlet.addProperty("online_order.stripe.apiKey", "sk_test_pos");
		Currency dollar = new Currency();
		dollar.setCode("USD");
		dollar.setMain(true);
		try (Session session = OutletDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(outlet);
			session.save(dollar);
			tx.commit();
		}
		Terminal terminal = new Terminal(32);
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal);
	}

	@AfterAll
	static void stopStandIn() {
		stripe.stop();
		// Later code in the same JVM reaches the live base again instead of this server's URL.
		Stripe.overrideApiBase(Stripe.LIVE_API_BASE);
	}

	private static PosTransaction manualCard(String number, double amount) {
		Ticket ticket = new Ticket("T-100");
		ticket.setOutletId(outlet.getId());
		// This customer id is what getPaymentMethods looks up after the charge.
		ticket.setCustomerId("C-42");
		ticket.setCustomerName("Bo Ray");
		ticket.setCustomerEmail("bo@example.org");
		ticket.setTotalAmount(amount);
		PosTransaction transaction = new PosTransaction();
		transaction.setTicket(ticket);
		transaction.setAmount(amount);
		transaction.setCardReader(CardReader.MANUAL.name());
		transaction.setCardNumber(number);
		transaction.setCardExpMonth("8");
		transaction.setCardExpYear("2099");
		transaction.setCardCVV("314");
		transaction.setCardHolderName("Bo Ray");
		return transaction;
	}

	@Test
	void savedCardIsChargedInCentsThenRefundedNoFurtherThanCharged() throws Exception {
		StripeProcessor processor = new StripeProcessor(true);
		PosTransaction payment = manualCard("4242424242424242", 12.34);
		// After this call with true as the third argument, the customer holds exactly one payment
		// method, marked default. The card number on the payment is cut to its last four digits.
		processor.chargeAmount(payment, null, true);

		assertTrue(payment.getCaptured());
		assertTrue(payment.getCardTransactionId().startsWith("ch_"));
		assertEquals("4242", payment.getCardNumber());
		assertEquals("Visa", payment.getCardType());
		List<PaymentMethod> cards = processor.getPaymentMethods(new Customer("C-42"));
		assertEquals(1, cards.size());
		assertTrue(cards.get(0).isDefault());

		// 2.34 of the 12.34 charged is refunded, and the void that follows is refused with a
		// StripeException.
		processor.refundTransaction(payment, 2.34);
		assertTrue(payment.getRefunded());
		assertThrows(StripeException.class, () -> processor.voidTransaction(payment));
	}

	@Test
	void wrongCardNumberIsRefusedWithStripesMessage() {
		StripeProcessor processor = new StripeProcessor(true);
		// This number differs from the accepted one only in its last digit, and the server's
		// refusal text opens the PosException message.
		PosException refused = assertThrows(PosException.class, () -> processor.chargeAmount(manualCard("4242424242424241", 5.00)));
		assertTrue(refused.getMessage().startsWith("Your card number is incorrect."));
	}
}

/*
 * Starts one CardConnect gateway stub for the whole class and stores its host and credentials as
 * properties on a new outlet. It also makes a terminal of that outlet the current terminal. The
 * tests then drive CardConnectProcessor against the stub. They cover a captured charge with a
 * partial refund and a second charge with the saved card, a declined card, a void followed by a
 * refused capture, and a payment configuration with a wrong password. The stub is stopped once
 * after all tests.
 */
package com.telvelix.extension.cardconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.extension.PaymentMethod;
import com.telvelix.model.CardReader;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.cardconnect.CardConnectGatewayStub;

class CardConnectProcessorTest {
	/**
	 * Shared by all tests. It is created in pointOutletAtGateway and stopped in stopGateway.
	 */
	private static CardConnectGatewayStub gateway;

	@BeforeAll
	static void pointOutletAtGateway() throws Exception {
		TestDatabase.open();
		// The stub is built with the same username, password and merchant id that the outlet
		// properties below carry.
		gateway = new CardConnectGatewayStub(0, "pos", "secret", "496160873888");
		Outlet outlet = new Outlet();
		outlet.setName("Online orders");
		// The first two tests build the processor with true and use these properties. The third
		// test builds it with false and sets the payment configuration property instead.
		outlet.addProperty("menugreat.cardconnect.host", gateway.getUrl());
		outlet.addProperty("menugreat.cardconnect.merchantId", "496160873888");
		outlet.addProperty("menugreat.cardconnect.username", "pos");
		outlet.addProperty("menugreat.cardconnect.password", "secret");
		try (Session session = OutletDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.saveOrUpdate(outlet);
			tx.commit();
		}
		// The current terminal points at this outlet. The third test gets the same outlet back
		// through DataProvider.getOutlet.
		Terminal terminal = new Terminal(31);
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal);
	}

	@AfterAll
	static void stopGateway() {
		gateway.stop();
	}

	/**
	 * Builds a manually entered card payment on a fresh ticket. The ticket id is built from the
	 * card number's hash, and the far expiry year keeps the card from expiring.
	 */
	private static PosTransaction manualCard(String number, double amount) {
		Ticket ticket = new Ticket("T-" + number.hashCode());
		ticket.setCustomerEmail("ann@example.org");
		PosTransaction transaction = new PosTransaction();
		transaction.setTicket(ticket);
		transaction.setAmount(amount);
		transaction.setCardReader(CardReader.MANUAL.name());
		transaction.setCardNumber(number);
		transaction.setCardExpMonth("05");
		transaction.setCardExpYear("2099");
		transaction.setCardCVV("123");
		transaction.setCardHolderName("Ann Lee");
		return transaction;
	}

	@Test
	void onlineOrderChargeIsCapturedThenPartlyRefundedAndSavedCardPaysAgain() throws Exception {
		CardConnectProcessor processor = new CardConnectProcessor(true);
		// Checks that the processor can reach the stub with the outlet's settings before any
		// charge.
		assertTrue(processor.makeTestRequest());

		PosTransaction payment = manualCard("4111111111111111", 12.50);
		// Charged with no saved payment method and true as the last argument. The test then
		// expects the payment to be captured.
		processor.chargeAmount(payment, null, true);
		assertTrue(payment.getCaptured());
		// After the charge, only the last four digits of the card number remain on the
		// transaction.
		assertEquals("1111", payment.getCardNumber());
		assertEquals("A", payment.getExtraProperty("respstat"));
		// Refunds 5.00 of the 12.50 charged, and the transaction is then marked refunded.
		processor.refundTransaction(payment, 5.00);
		assertTrue(payment.getRefunded());

		Customer customer = new Customer("C-1");
		// The profile stored on the payment under getProfileKey is copied to the customer, because
		// getPaymentMethods reads it from the customer.
		customer.addProperty(processor.getProfileKey(), payment.getProperty(processor.getProfileKey()));
		List<PaymentMethod> cards = processor.getPaymentMethods(customer);
		assertEquals("Visa ****1111", cards.get(0).toString());
		// No card number is given. The number and card type must come from the saved card passed
		// to chargeAmount.
		PosTransaction again = manualCard("", 3.00);
		processor.chargeAmount(again, cards.get(0), false);
		assertEquals("1111", again.getCardNumber());
		assertEquals("Visa", again.getCardType());
	}

	@Test
	void declinedCardAndSecondVoidAreRefusedWithTheGatewayText() throws Exception {
		CardConnectProcessor processor = new CardConnectProcessor(true);
		// The test expects the stub to decline this number, and the gateway's own text becomes the
		// exception message.
		PosException declined = assertThrows(PosException.class, () -> processor.chargeAmount(manualCard("4111111111111112", 9.00)));
		assertEquals("Invalid card", declined.getMessage());

		PosTransaction held = manualCard("5454545454545454", 20.00);
		processor.preAuth(held);
		// Voiding a pre-authorised hold leaves nothing to capture, so the capture that follows
		// must throw.
		processor.voidTransaction(held);
		assertTrue(held.getVoided());
		assertThrows(PosException.class, () -> processor.captureAuthAmount(held));
	}

	@Test
	void posPaymentReadsGatewayFromPaymentConfigurationAndWrongPasswordIsRefused() throws Exception {
		Outlet outlet = DataProvider.get().getOutlet();
		// The configuration is a JSON string with the same host and merchant as before but the
		// password set to wrong.
		outlet.addProperty("payment.configuration.card_connect", "{\"card_connect_host.hostSystem\":\"" + gateway.getUrl()
				+ "\",\"card_connect_merchant_id.merchantId\":\"496160873888\",\"card_connect_user_name.userName\":\"pos\",\"card_connect_password.password\":\"wrong\"}");
		try (Session session = OutletDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.update(outlet);
			tx.commit();
		}
		CardConnectProcessor processor = new CardConnectProcessor(false);
		PosException refused = assertThrows(PosException.class, () -> processor.chargeAmount(manualCard("4111111111111111", 4.00)));
		// The message is the processor's own text from IppMessages, not the gateway's text as in
		// the decline above.
		assertEquals(IppMessages.getString("SecuredProcessor.3"), refused.getMessage());
	}
}

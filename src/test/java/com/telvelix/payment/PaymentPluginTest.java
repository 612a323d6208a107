/*
 * Checks PaymentPlugin.setTransactionAmounts on a ticket with 80 due and a tolerance factor of
 * 0.05, using an anonymous plugin whose pay and voidPayment do nothing; only the split of the
 * tendered amount is checked.
 */
package com.telvelix.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.model.CashTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;

/** A payment plugin splits the tendered money into amount, change and tolerance. */
class PaymentPluginTest {

	/**
	 * Gives fixed names and empty pay and void methods so the plugin can be created; only the
	 * inherited setTransactionAmounts is called on it.
	 */
	private final PaymentPlugin plugin = new PaymentPlugin() {
		@Override
		public String getName() {
			return "Cash";
		}

		@Override
		public String getId() {
			return "cash";
		}

		@Override
		public String getProductName() {
			return "Cash";
		}

		@Override
		public String getProductVersion() {
			return "1";
		}

		@Override
		public void pay(PaymentListener paymentListener, Ticket ticket, double tenderedAmount, User user) {
		}

		@Override
		public void voidPayment(PosTransaction transaction, Session session) {
		}
	};

	@Test
	void tenderSplitsIntoAmountChangeAndTolerance() {
		Ticket ticket = new Ticket();
		ticket.setDueAmount(80.0);
		ticket.setToleranceFactor(0.05);

		PosTransaction overpaid = new CashTransaction();
		// Tendering 100 against 80 due records 80 as the amount and 20 as change.
		plugin.setTransactionAmounts(ticket, overpaid, 100.0);
		assertEquals(80.0, overpaid.getAmount(), 0.001);
		assertEquals(20.0, overpaid.getChangeAmount(), 0.001);

		PosTransaction withinTolerance = new CashTransaction();
		// 80.02 is over the due by 0.02, less than the 0.05 factor, so the whole 80.02 is the
		// amount, 0.02 is kept as tolerance and no change is given.
		plugin.setTransactionAmounts(ticket, withinTolerance, 80.02);
		assertEquals(80.02, withinTolerance.getAmount(), 0.001);
		assertEquals(0.02, withinTolerance.getToleranceAmount(), 0.001);
		assertEquals(0.0, withinTolerance.getChangeAmount(), 0.001);

		PosTransaction partial = new CashTransaction();
		// Tendering less than the due records the whole 50 as the amount.
		plugin.setTransactionAmounts(ticket, partial, 50.0);
		assertEquals(50.0, partial.getAmount(), 0.001);
	}
}

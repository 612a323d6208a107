/*
 * Pays referrer fees through PosTransactionDAO.doPayFeePayment against the shared test database
 * once the default chart of accounts has been inserted. The test saves a referrer and a cashier,
 * raises two tickets owing 300 and 400, and tenders 500 of the 700 due. It then reads back, in a
 * fresh session, the tickets, the single RF_PAY transaction and its ledger entries. Finally,
 * reusing the same payment with a zero tender must throw PosException.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RfPayTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.util.FeePaymentMapper;
import com.telvelix.util.DefaultCOADataInserter;

/** One tender pays the referrer's fees of the unpaid tickets in list order, with a ledger pair per ticket. */
class FeePaymentTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// Runs once, after the database is open, before the payment below posts its ledger
		// entries.
		new DefaultCOADataInserter().insert();
	}

	/**
	 * Saves a ticket that owes referrerFee to the referrer; the referrer must already have an id.
	 */
	private static Ticket ticket(Customer referrer, double referrerFee) {
		Ticket ticket = new Ticket();
		ticket.setReferrerId(referrer.getId());
		ticket.setReferrerFeeOnNetSales(referrerFee);
		TicketDAO.getInstance().save(ticket);
		return ticket;
	}

	@Test
	void tenderFillsTheDuesInOrderAndPostsTheLedger() throws Exception {
		Customer referrer = new Customer();
		referrer.setName("Dr. Karim");
		User cashier = new User();
		cashier.setFirstName("Cash");
		cashier.setPassword("fee-payment-test");
		// Referrer and cashier are committed together in one transaction so that both have ids
		// before the tickets and the payment refer to them.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			session.save(referrer);
			session.save(cashier);
			session.getTransaction().commit();
		}
		Ticket first = ticket(referrer, 300);
		Ticket second = ticket(referrer, 400);

		FeePaymentMapper payment = new FeePaymentMapper();
		payment.setReferrer(referrer);
		payment.setUser(cashier);
		payment.setUnpaidTickets(Arrays.asList(first, second));
		payment.setUnpaidAmount(700);
		payment.setTenderAmount(500);
		// The 500 is applied in list order: the first ticket's 300 is cleared and the remaining
		// 200 goes to the second ticket, which still owes 200 of its 400. The test expects the
		// call to return 500.0.
		assertEquals(500.0, PosTransactionDAO.getInstance().doPayFeePayment(payment));

		Ticket firstPaid = TicketDAO.getInstance().get(first.getId());
		Ticket secondPaid = TicketDAO.getInstance().get(second.getId());
		assertEquals(300.0, firstPaid.getReferrerFeePaidAmount());
		assertTrue(firstPaid.isReferrerFeePaid());
		assertEquals(200.0, secondPaid.getReferrerFeePaidAmount());
		assertFalse(secondPaid.isReferrerFeePaid());

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// Finds the payment by its recipient, the referrer, and expects exactly one
			// transaction that carries both ticket ids.
			List<PosTransaction> payments = session.createCriteria(RfPayTransaction.class).add(Restrictions.eq(PosTransaction.PROP_RECEPIENT_ID, referrer.getId())).list();
			assertEquals(1, payments.size());
			PosTransaction rfPay = payments.get(0);
			assertEquals(500.0, rfPay.getAmount());
			assertEquals("RF_PAY", rfPay.getTransactionReason());
			assertTrue(rfPay.getTransTicketIds().contains(first.getId()) && rfPay.getTransTicketIds().contains(second.getId()));
			assertEquals(1, PosTransactionDAO.getInstance().findPaidTransactionsByTicketId(second.getId(), RfPayTransaction.class, session).size());

			List<LedgerEntry> entries = session.createCriteria(LedgerEntry.class).add(Restrictions.eq("transactionId", rfPay.getId())).list();
			// Two entries for each of the two tickets make four; only the second ticket's entries
			// are summed below.
			assertEquals(4, entries.size());
			double secondTicketTotal = 0;
			for (LedgerEntry entry : entries) {
				assertEquals(LedgerEntryType.RF_PAY.name(), entry.getLedgerEntryType());
				if (second.getId().equals(entry.getTicketId())) {
					secondTicketTotal += entry.getAmount();
				}
			}
			assertEquals(400.0, secondTicketTotal); // a debit and a credit of 200
		}

		// The same mapper is reused with nothing tendered, and the call is expected to be refused
		// outright.
		payment.setTenderAmount(0);
		assertThrows(PosException.class, () -> PosTransactionDAO.getInstance().doPayFeePayment(payment));
	}
}

/*
 * Voids a ticket payment and a customer advance through PosTransactionDAO and checks what is
 * stored afterwards. A manager user is saved once before all tests, after the default data
 * inserter runs, and is passed as the voiding user. The save helper stores any entity in its own
 * session and committed transaction. The advance test then fails to void a larger second advance,
 * which shows the voided amount has left the balance for good.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.AdvanceTransaction;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TransactionSubType;
import com.telvelix.model.User;
import com.telvelix.util.DefaultCOADataInserter;

/** Voiding a ticket payment restores the ticket's due; voiding an advance takes it back from the customer's balance. */
class VoidPaymentTest {

	/**
	 * Saved once in setup and shared by both tests; its id is expected as the voiding user's id on
	 * the voided payment.
	 */
	private static User manager;

	@BeforeAll
	static void db() {
		TestDatabase.open();
		new DefaultCOADataInserter().insert();
		manager = new User();
		manager.setPassword("void-payment-test");
		save(manager);
	}

	/**
	 * Commits before the session closes, so later DAO reads in other sessions see the row; the
	 * same object is returned with the id the save assigned.
	 */
	private static <T> T save(T object) {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			session.save(object);
			session.getTransaction().commit();
		}
		return object;
	}

	@Test
	void voidedTicketPaymentReopensTheTicket() {
		Ticket ticket = new Ticket();
		ticket.setTotalAmount(100.0);
		ticket.setPaidAmount(100.0);
		ticket.setDueAmount(0.0);
		ticket.setPaid(true);
		ticket.setClosed(true);
		TicketDAO.getInstance().save(ticket);
		CashTransaction payment = new CashTransaction(null, "CREDIT", PaymentType.CASH.name());
		payment.setAmount(100.0);
		payment.setTicketId(ticket.getId());
		save(payment);

		// The payment is read back through the DAO before voiding, so the void works on the stored
		// transaction rather than on the object built here.
		PosTransaction stored = PosTransactionDAO.getInstance().get(payment.getId());
		PosTransactionDAO.getInstance().doVoidTransaction(stored, manager);

		Ticket reopened = TicketDAO.getInstance().get(ticket.getId());
		assertEquals(0.0, reopened.getPaidAmount());
		// The ticket was fully paid, 100 of 100; voiding the 100 payment is expected to bring paid
		// to 0 and due back to 100, and to clear both closed and paid.
		assertEquals(100.0, reopened.getDueAmount());
		assertFalse(reopened.isClosed());
		assertFalse(reopened.isPaid());
		PosTransaction voided = PosTransactionDAO.getInstance().get(payment.getId());
		assertTrue(voided.isVoided());
		assertEquals(manager.getId(), voided.getVoidedByUserId());
	}

	@Test
	void voidedAdvanceLowersTheCustomerBalanceOnce() {
		Customer customer = new Customer();
		customer.setName("Mina");
		customer.setBalance(300);
		save(customer);
		AdvanceTransaction advance = new AdvanceTransaction(null, "CREDIT", PaymentType.CASH.name());
		advance.setAmount(100.0);
		advance.setCustomerId(customer.getId());
		save(advance);

		// Voiding the 100 advance is expected to lower the 300 balance to 200, log one balance
		// update of subtype VOIDED_BALANCE with 300 as the balance before, and write two ledger
		// entries for the advance.
		PosTransactionDAO.getInstance().voidAdvanceTransaction(advance, manager);

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// The checks read in a fresh session, so they see what the void committed and not the
			// objects held in this test.
			assertEquals(200.0, session.get(Customer.class, customer.getId()).getBalance());
			assertTrue(session.get(PosTransaction.class, advance.getId()).isVoided());
			List<BalanceUpdateTransaction> balanceUpdates = session.createCriteria(BalanceUpdateTransaction.class)
					.add(Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_ID, advance.getId())).list();
			assertEquals(1, balanceUpdates.size());
			assertEquals(TransactionSubType.VOIDED_BALANCE.name(), balanceUpdates.get(0).getTransactionSubType());
			assertEquals(300.0, balanceUpdates.get(0).getBalanceBefore());
			List<LedgerEntry> entries = session.createCriteria(LedgerEntry.class).add(Restrictions.eq("transactionId", advance.getId())).list();
			assertEquals(2, entries.size());
		}

		// the advance no longer counts, so a second advance of 250 cannot be voided from a balance of 200
		AdvanceTransaction bigger = new AdvanceTransaction(null, "CREDIT", PaymentType.CASH.name());
		bigger.setAmount(250.0);
		bigger.setCustomerId(customer.getId());
		save(bigger);
		assertThrows(PosException.class, () -> PosTransactionDAO.getInstance().voidAdvanceTransaction(bigger, manager));
	}
}

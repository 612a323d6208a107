/*
 * Pays a priced ticket in cash through PosTransactionService and checks that the payment is among
 * the transactions of the current store session. The session is reused if the store is already
 * open, or else opened by the saved cashier. The current terminal is set only around the settle
 * call and cleared afterward, so later code sees no terminal.
 */
package com.telvelix.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.StoreUtil;

/**
 * A ticket paid at this terminal is among the open store
 * session's transactions, which the store session and server summaries read.
 */
class PosTransactionServiceTest {

	@Test
	void paymentAtThisTerminalCountsInTheOpenStoreSession() throws Exception {
		TestDatabase.open();
		User cashier = new User();
		cashier.setPassword("settle-session-test"); //$NON-NLS-1$
		UserDAO.getInstance().save(cashier);
		// Branches on isStoreOpen so the test works whether or not a store session is already
		// running on this database.
		StoreSession storeSession = StoreUtil.isStoreOpen() ? StoreUtil.getCurrentStoreSession() : StoreUtil.openStore(cashier);
		Ticket ticket = new Ticket();
		TicketItem tea = new TicketItem();
		tea.setName("Tea"); //$NON-NLS-1$
		tea.setUnitPrice(2.0);
		tea.setQuantity(2.0);
		ticket.addTicketItem(tea);
		// Prices the ticket before paying: 2 teas at 2.0 give 4.0, the amount the cash transaction
		// is created for.
		ticket.calculatePrice();
		DataProvider.get().setCurrentTerminal(new Terminal(5));

		PosTransaction payment = PaymentType.CASH.createTransaction(ticket, 4.0);
		PosTransactionService.getInstance().settleTicket(ticket, payment, cashier);
		DataProvider.get().setCurrentTerminal(null);

		// Searches by the payment's id with anyMatch instead of checking a count, so other
		// transactions in the same session do not change the result.
		assertTrue(PosTransactionDAO.getInstance().findTransactionsForSession(storeSession.getId()).stream().anyMatch(t -> t.getId().equals(payment.getId())),
				"the payment is not among the store session's transactions"); //$NON-NLS-1$
	}
}

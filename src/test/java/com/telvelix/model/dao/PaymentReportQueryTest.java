/*
 * Saves three tickets tagged with one referrer, each with one cash payment, in a single
 * transaction. PosTransactionDAO.findDue then sums the referrer's due collection over the current
 * day. Every payment carries the current time, so the ticket creation times and the voided flags
 * decide which payments count.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.Ticket;

/** The referrer's due collection counts payments made in the range on tickets created before it. */
class PaymentReportQueryTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void dueCollectionCountsOnlyEarlierTickets() {
		// Truncating to midnight makes today to tomorrow cover the whole current day, which holds
		// every payment time set below.
		Date today = DateUtils.truncate(new Date(), java.util.Calendar.DATE);
		Date tomorrow = DateUtils.addDays(today, 1);
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			payment(session, ticket(session, DateUtils.addDays(today, -1)), 100, false);
			// This ticket is created an hour into today, inside the queried range, so its 50
			// payment is expected to be left out.
			payment(session, ticket(session, DateUtils.addHours(today, 1)), 50, false);
			// The ticket predates the range, but the payment is voided, so its 30 must not count.
			payment(session, ticket(session, DateUtils.addDays(today, -2)), 30, true);
			tx.commit();
		}
		// Of 100, 50 and 30, only the unvoided payment on a ticket created yesterday counts,
		// giving 100.
		assertEquals(100.0, PosTransactionDAO.getInstance().findDue("referrer-j12", today, tomorrow, null));
	}

	private static Ticket ticket(Session session, Date created) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(created);
		ticket.setReferrerId("referrer-j12");
		ticket.setVoided(false);
		session.save(ticket);
		return ticket;
	}

	private static void payment(Session session, Ticket ticket, double amount, boolean voided) {
		// A credit cash payment with no explicit id; the ticket id set next is what ties it to the
		// referrer's ticket.
		CashTransaction payment = new CashTransaction(null, "CREDIT", "CASH");
		payment.setTicketId(ticket.getId());
		payment.setAmount(amount);
		payment.setVoided(voided);
		payment.setTransactionTime(new Date());
		session.save(payment);
	}
}

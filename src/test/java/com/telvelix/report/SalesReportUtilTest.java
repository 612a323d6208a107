/*
 * Checks the day's sales figures that SalesReportUtil computes from stored tickets through a
 * Hibernate session. Each test opens the test database and stores tickets and related rows at
 * fixed times built by day. It then builds a report for a time window and reads one figure from
 * it. The first test also covers the owner filter: a user whose parent user owns the ticket sees
 * its sales while all roles are included, and sees nothing once that is turned off.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Outlet;
import com.telvelix.model.PaymentType;
import com.telvelix.model.RfPayTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;

/**
 * The sales summary figures of a day, through SalesReportUtil, with its owner filter
 * (the person's roles, or the one user).
 */
class SalesReportUtilTest {

	/**
	 * Builds a time in one fixed month and year; clear() first zeroes minutes, seconds and
	 * milliseconds, so a window from day(n, 0) to day(n + 1, 0) holds exactly that calendar day.
	 */
	private static Date day(int date, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2001, Calendar.MARCH, date, hour, 0);
		return calendar.getTime();
	}

	/**
	 * A sale line with tax added on top: the adjusted total is subtotal plus tax, for example 100
	 * + 5 = 105. The returned flag also changes the name, so the two lines of a ticket can be told
	 * apart.
	 */
	private static TicketItem item(double subtotal, double tax, boolean returned) {
		TicketItem item = new TicketItem();
		item.setName(returned ? "Paracetamol (returned)" : "Paracetamol"); //$NON-NLS-1$ //$NON-NLS-2$
		item.setCreateDate(day(5, 10));
		item.setSubtotalAmount(subtotal);
		item.setAdjustedTax(tax);
		item.setAdjustedTotal(subtotal + tax);
		item.setTaxIncluded(false);
		item.setVoided(false);
		item.setItemReturned(returned);
		return item;
	}

	@Test
	void theDaysGrossSalesAddTaxLessReturnsForTheOwnersRoles() {
		TestDatabase.open();
		User cashier = new User();
		cashier.setFirstName("Rina"); //$NON-NLS-1$
		cashier.setPassword("sales-report-cashier"); //$NON-NLS-1$
		UserDAO.getInstance().save(cashier);
		User cashierAsManager = new User();
		cashierAsManager.setFirstName("Rina"); //$NON-NLS-1$
		cashierAsManager.setPassword("sales-report-manager"); //$NON-NLS-1$
		cashierAsManager.setParentUser(cashier);
		UserDAO.getInstance().save(cashierAsManager);

		Ticket ticket = new Ticket();
		ticket.setCreateDate(day(5, 10));
		ticket.setVoided(false);
		// The ticket belongs to the parent user, but the report below is made for the child user,
		// so the child sees this ticket only while all roles are included.
		ticket.setOwner(cashier);
		ticket.addTicketItem(item(100.0, 5.0, false));
		ticket.addTicketItem(item(-20.0, 0.0, true));
		TicketDAO.getInstance().saveOrUpdate(ticket);

		try (Session session = TicketDAO.getInstance().createNewSession()) {
			SalesReportUtil report = new SalesReportUtil(day(5, 0), day(6, 0), cashierAsManager);
			// 100 is the sold line's subtotal alone: neither its tax of 5 nor the returned line's
			// -20 is in this figure.
			assertEquals(100.0, report.calculateGrossSalesWithOutIncludedTax(session), 1e-9);
			// With tax and returns the figure is 100 + 5 - 20 = 85.
			assertEquals(85.0, report.calculateGrossSalesWithTax(session), 1e-9);

			report.setIncludeAllRole(false);
			// With roles off, only the child user's own tickets count, and the child owns none.
			assertEquals(0.0, report.calculateGrossSalesWithTax(session), 1e-9);
			// The ticket was made on the 5th, so a window over the 6th finds nothing, even for the
			// ticket's owner.
			assertEquals(0.0, new SalesReportUtil(day(6, 0), day(7, 0), cashier).calculateGrossSalesWithTax(session), 1e-9);
		}
	}

	@Test
	void theRoundingOfOneOutletLeavesOutTheOtherOutletsTickets() {
		TestDatabase.open();
		Outlet city = new Outlet();
		city.setName("City"); //$NON-NLS-1$
		Outlet harbour = new Outlet();
		harbour.setName("Harbour"); //$NON-NLS-1$
		OutletDAO.getInstance().performBatchSave(city, harbour);
		for (Outlet outlet : new Outlet[] { city, harbour }) {
			Ticket ticket = new Ticket();
			ticket.setCreateDate(day(12, 10));
			ticket.setVoided(false);
			ticket.setOutletId(outlet.getId());
			// Each outlet's ticket gets a different rounding, so a sum over both (0.75) would fail
			// the check below.
			ticket.setRoundedAmount(outlet == city ? 0.25 : 0.5);
			TicketDAO.getInstance().saveOrUpdate(ticket);
		}

		try (Session session = TicketDAO.getInstance().createNewSession()) {
			SalesReportUtil report = new SalesReportUtil(day(12, 0), day(13, 0));
			report.setOutlet(city);
			// Once the outlet is set, only the city ticket's 0.25 counts.
			assertEquals(0.25, report.calculateRoundingAmount(session), 1e-9);
		}
	}

	@Test
	void anInRfPayIsTakenOffEachTimeAndItsStoredAmountStays() {
		TestDatabase.open();
		Ticket ticket = new Ticket();
		ticket.setCreateDate(day(20, 9));
		ticket.setVoided(false);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		RfPayTransaction payBack = new RfPayTransaction();
		payBack.setTicket(ticket);
		// An IN transaction of 30 is counted as -30 in the collection figure.
		payBack.setTransactionType(TransactionType.IN.name());
		payBack.setPaymentTypeString(PaymentType.CASH.name());
		payBack.setAmount(30.0);
		payBack.setTransactionTime(day(20, 12));
		payBack.setVoided(false);
		GenericDAO.getInstance().saveOrUpdate(payBack);

		try (Session session = TicketDAO.getInstance().createNewSession()) {
			SalesReportUtil report = new SalesReportUtil(day(20, 0), day(21, 0));
			assertEquals(-30.0, report.calculateRFAndLDFPayCollection(session, RfPayTransaction.class), 1e-9);
			// A second call gives the same -30, so the first call left nothing changed that a
			// later call would subtract again.
			assertEquals(-30.0, report.calculateRFAndLDFPayCollection(session, RfPayTransaction.class), 1e-9);
			// session.get reads through the session the report used, so a sign flipped on the
			// loaded object, and not only in the database, would show up here.
			assertEquals(30.0, session.get(RfPayTransaction.class, payBack.getId()).getAmount(), 1e-9);
		}
	}
}

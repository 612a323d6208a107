/*
 * Checks RentalLeaseDAO's billing-date arithmetic, then opens a recurring monthly lease with a
 * first rental ticket and renews it with a second through createOrUpdateLease. Each call moves the
 * lease's next billing date on by one cycle and gives the ticket's rental item that cycle's dates.
 * The full lease is expected to list both tickets as invoices, and a final check prices a rental
 * with RentalPriceCalculator.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.RentalDurationType;
import com.telvelix.model.RentalLease;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.RentalPriceCalculator;

/** A rental lease is opened with its first ticket, renewed cycle by cycle, and priced by duration. */
class RentalLeaseTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	private static Date date(int year, int month, int day) {
		// Months are zero-based in GregorianCalendar, hence the Calendar constants at every call.
		return new GregorianCalendar(year, month, day).getTime();
	}

	/**
	 * Each ticket holds one item flagged as a rental, which is the item the lease stamps with
	 * start and end dates.
	 */
	private static Ticket rentalTicket() {
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setName("Wheelchair");
		item.setRentalItem(true);
		ticket.addTicketItem(item);
		return ticket;
	}

	@Test
	void leaseOpensAndRenewsByBillingCycle() {
		RentalLeaseDAO dao = RentalLeaseDAO.getInstance();
		// Three DAY units from the 30th of a 31-day month roll past the month end to the 2nd of
		// the next month.
		assertEquals(date(2026, Calendar.FEBRUARY, 2), dao.getNextBillingDate(date(2026, Calendar.JANUARY, 30), 3, "DAY"));

		RentalLease lease = new RentalLease();
		lease.setFromDate(date(2026, Calendar.JANUARY, 10));
		lease.setBillingCycleDuration(1);
		lease.setBillingCycleDurationType(RentalDurationType.MONTH.name());
		lease.setRecurring(true);
		Ticket first = rentalTicket();
		dao.createOrUpdateLease(lease, first);
		// One MONTH cycle from a from-date on the 10th sets the next billing date to the 10th of
		// the following month.
		assertEquals(date(2026, Calendar.FEBRUARY, 10), lease.getNextBillingDate());
		Ticket stored = TicketDAO.getInstance().get(first.getId());
		assertEquals(lease.getId(), stored.getRentalLeaseId());
		// The first ticket is stored linked to the lease, and its rental item ends where the first
		// cycle ends.
		assertEquals(date(2026, Calendar.FEBRUARY, 10), stored.getTicketItems().get(0).getRentalEndDate());

		Ticket renewal = rentalTicket();
		// Passing the same lease with a new ticket renews it rather than opening a second lease.
		dao.createOrUpdateLease(lease, renewal);
		assertEquals(date(2026, Calendar.MARCH, 10), dao.getRecurringLease(lease.getId()).getNextBillingDate());
		// The renewal's rental item starts where the previous cycle ended, while the next billing
		// date moves one more month on.
		assertEquals(date(2026, Calendar.FEBRUARY, 10), renewal.getTicketItems().get(0).getRentalStartDate());
		// Both the opening ticket and the renewal count as the lease's invoices.
		assertEquals(2, dao.loadFullLease(lease.getId(), null).getInvoices().size());

		// 4 hours cost 100: two days are 12 such packages
		assertEquals(1200.0, new RentalPriceCalculator().calculateRentalPrice(100, RentalDurationType.HOUR, 4, RentalDurationType.DAY, 2), 0.001);
	}
}

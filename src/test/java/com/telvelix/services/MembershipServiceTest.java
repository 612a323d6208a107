/*
 * Drives MembershipService.process with ticket items carrying a service payment type and checks
 * the customer afterwards. The first case stores a plain customer, sells twice in committed
 * transactions and counts the recorded membership histories. The second starts from a lapsed
 * one-time member, runs in a transaction it rolls back, and checks the customer as the open
 * session sees it.
 */
package com.telvelix.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Customer;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CustomerDAO;

/**
 * A membership item sold to the ticket's customer makes the customer a member until the
 * item's end date; a monthly renewal moves the expiry on by one month, each change recorded.
 */
class MembershipServiceTest {

	/**
	 * Shifts the current moment by whole days, keeping the time of day.
	 */
	private static Date daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/**
	 * Processes one monthly membership item for the ticket's customer in its own committed
	 * transaction, so each sale is stored before the customer is read back.
	 */
	private static void sell(Ticket ticket, Date start, Date end) {
		TicketItem item = new TicketItem();
		item.setName("Gym monthly"); //$NON-NLS-1$
		item.addProperty(MembershipService.SERVICE_PAYMENT_TYPE, ServicePaymentType.MONTHLY.name());
		item.setServiceStartDate(start);
		item.setServiceEndDate(end);
		try (Session session = CustomerDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			new MembershipService().process(item, ticket, session);
			tx.commit();
		}
	}

	@Test
	void membershipIsBoughtThenRenewedByOneMonth() {
		TestDatabase.open();
		Customer customer = new Customer();
		customer.setFirstName("Mira"); //$NON-NLS-1$
		CustomerDAO.getInstance().save(customer);
		Ticket ticket = new Ticket();
		ticket.setCustomerId(customer.getId());

		Date end = daysFromNow(20);
		sell(ticket, daysFromNow(-10), end);
		Customer member = CustomerDAO.getInstance().get(customer.getId());
		assertTrue(member.isMember());
		assertTrue(member.isMembershipActive());
		// Compared in whole seconds, so sub-second precision of the stored date does not matter.
		assertEquals(end.getTime() / 1000, member.getMembershipExpiryDate().getTime() / 1000);

		// This sale's own 30-day end date is not the result; the expiry moves one month past the
		// earlier end.
		sell(ticket, daysFromNow(0), daysFromNow(30));
		Calendar renewed = Calendar.getInstance();
		renewed.setTime(end);
		renewed.add(Calendar.MONTH, 1);
		member = CustomerDAO.getInstance().get(customer.getId());
		assertEquals(renewed.getTimeInMillis() / 1000, member.getMembershipExpiryDate().getTime() / 1000);
		try (Session session = CustomerDAO.getInstance().createNewSession()) {
			// Two histories, one per sale; the other case rolls back and adds none.
			long histories = (Long) session.createQuery("select count(*) from " + ActionHistory.class.getName() + " where actionName = 'Membership updated'") //$NON-NLS-1$ //$NON-NLS-2$
					.uniqueResult();
			assertEquals(2, histories);
		}
	}

	@Test
	void aLapsedOneTimeMemberWhoBuysAMonthlyMembershipIsAnActiveMember() {
		TestDatabase.open();
		Customer customer = new Customer();
		customer.setFirstName("Omar"); //$NON-NLS-1$
		// The customer's membership ended five days ago and was of the one-time kind.
		customer.setMembershipStartDate(daysFromNow(-400));
		customer.setMembershipExpiryDate(daysFromNow(-5));
		customer.addProperty(MembershipService.SERVICE_PAYMENT_TYPE, ServicePaymentType.ONE_TIME.name());
		CustomerDAO.getInstance().save(customer);
		Ticket ticket = new Ticket();
		ticket.setCustomerId(customer.getId());

		TicketItem item = new TicketItem();
		item.addProperty(MembershipService.SERVICE_PAYMENT_TYPE, ServicePaymentType.MONTHLY.name());
		item.setServiceStartDate(daysFromNow(0));
		item.setServiceEndDate(daysFromNow(30));
		// Rolled back afterwards, so the other case's count of membership histories stays its own.
		try (Session session = CustomerDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			new MembershipService().process(item, ticket, session);
			// Read through the same session before the rollback, so the uncommitted change is
			// visible.
			Customer member = session.get(Customer.class, customer.getId());
			assertTrue(member.isMembershipActive());
			assertEquals(ServicePaymentType.MONTHLY.name(), member.getProperty(MembershipService.SERVICE_PAYMENT_TYPE));
			tx.rollback();
		}
	}
}

/*
 * Loads rental leases with their invoice collections and writes a lease together with its billing
 * ticket. The billing period is found by stepping a date forward by one cycle of hours, days,
 * weeks or months. A new lease takes its period from the lease's start date. A new ticket on an
 * existing lease starts at the stored next billing date and moves that date forward by one cycle.
 */
package com.telvelix.model.dao;

import com.telvelix.model.RentalDurationType;
import com.telvelix.model.RentalLease;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class RentalLeaseDAO extends BaseRentalLeaseDAO {
	/**
	 * Returns at once if the lease has never been saved, because it has no id, or if its invoices
	 * are already loaded. Otherwise it refreshes the lease in a new session so the lazy invoice
	 * list can be loaded, then closes the session.
	 */
	public void loadFullLease(RentalLease ticket) {
		if (ticket.getId() == null) {
			return;
		}

		if (Hibernate.isInitialized(ticket.getInvoices())) {
			return;
		}

		Session session = null;

		try {
			session = createNewSession();
			session.refresh(ticket);

			initialize(ticket, session);
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Forces the invoice collection to load while the session is open, then removes any null
	 * entries from it.
	 */
	public void initialize(RentalLease ticket, Session session) {
		Hibernate.initialize(ticket.getInvoices());
		
		cleanupLeaseItems(ticket);
	}

	private void cleanupLeaseItems(RentalLease ticket) {
		List<Ticket> invoices = ticket.getInvoices();
		
		if (invoices != null) {
			// Entries are removed through the iterator so the list can be changed during the loop
			// without a ConcurrentModificationException.
			for (Iterator iterator = invoices.iterator(); iterator.hasNext();) {
				Ticket invoice = (Ticket) iterator.next();
				if (invoice == null) {
					iterator.remove();	
				}
			}
		}
	}

	/**
	 * A blank id or an id with no matching row gives null. Otherwise the lease is returned with
	 * its invoices loaded and null entries removed.
	 */
	public RentalLease loadFullLease(String id, String outletId) {
		if (StringUtils.isBlank(id)) {
			return null;
		}
		try (Session session = createNewSession()) {
			RentalLease ticket = (RentalLease) get(getReferenceClass(), id, session);

			if (ticket == null) {
				return null;
			}

			initialize(ticket, session);

			return ticket;
		}
	}
	
	public void createOrUpdateLease(RentalLease lease, Ticket ticket) {
		try (Session session = createNewSession()) {
			Transaction transaction = session.beginTransaction();
			
			// A blank lease id means a new lease. Every ticket item gets the lease's start date
			// and its next billing date. That billing date is computed from the start date and one
			// billing cycle if it was not set.
			if (StringUtils.isBlank(lease.getId())) {
				Date nextBillingDate = lease.getNextBillingDate();
				
				if (nextBillingDate == null) {
					lease.setNextBillingDate(nextBillingDate = getNextBillingDate(lease.getFromDate(), lease.getBillingCycleDuration(), lease.getBillingCycleDurationType()));
				}
				List<TicketItem> ticketItems = ticket.getTicketItems();
				for (TicketItem ticketItem : ticketItems) {
					ticketItem.setRentalStartDate(lease.getFromDate());
					ticketItem.setRentalEndDate(nextBillingDate);
				}
				
				// The lease is saved before the ticket so that its new id can be stored on the
				// ticket.
				getInstance().save(lease, session);
				
				
				ticket.setRentalLeaseId(lease.getId());
				
				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}
			else {
				// An existing lease with a new ticket bills the next cycle. For example, a 7-DAY
				// cycle whose next billing date is day D at 14:30 gives a period from D at 00:00
				// to D+7 at 00:00, and D+7 at 00:00 becomes the lease's new next billing date.
				// Only rental items get these dates.
				if (StringUtils.isBlank(ticket.getId())) {
					Date billingStartDate = DateUtil.startOfDay(lease.getNextBillingDate());
					Date billingEndDate = getNextBillingDate(billingStartDate, lease.getBillingCycleDuration(), lease.getBillingCycleDurationType());
					
					lease.setNextBillingDate(billingEndDate);
					
					List<TicketItem> ticketItems = ticket.getTicketItems();
					for (TicketItem ticketItem : ticketItems) {
						if (!ticketItem.isRentalItem()) {
							continue;
						}
						ticketItem.setRentalStartDate(billingStartDate);
						ticketItem.setRentalEndDate(billingEndDate);
					}
				}
				
				ticket.setRentalLeaseId(lease.getId());
				
				getInstance().update(lease, session);
				
				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}

			transaction.commit();
		}
	}
	
	/**
	 * Moves the date forward by duration units using the default Calendar. Adding months keeps the
	 * day of month where it can and clamps it to the last day of a shorter month.
	 * RentalDurationType.valueOf throws for a name it does not know.
	 */
	public Date getNextBillingDate(Date date, int duration, String durationType) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		switch (RentalDurationType.valueOf(durationType)) {
			
			case HOUR:
				cal.add(Calendar.HOUR_OF_DAY, duration);
				break;
				
			case DAY:
				cal.add(Calendar.DATE, duration);
				break;
				
			case WEEK:
				cal.add(Calendar.WEEK_OF_YEAR, duration);
				break;
				
			case MONTH:
				cal.add(Calendar.MONTH, duration);
				break;
				
			default:
				throw new IllegalArgumentException("Invalid rental duration type: " + durationType);
		}
		return cal.getTime();
	}
	
	/**
	 * Returns the lease only if it is recurring, not closed, not deleted and has a next billing
	 * date. Otherwise it returns null.
	 */
	public RentalLease getRecurringLease(String id) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			criteria.add(Restrictions.eq(RentalLease.PROP_ID, id));
			criteria.add(Restrictions.eq(RentalLease.PROP_RECURRING, Boolean.TRUE));
			criteria.add(Restrictions.eq(RentalLease.PROP_CLOSED, Boolean.FALSE));
			criteria.add(Restrictions.isNotNull(RentalLease.PROP_NEXT_BILLING_DATE));
			
			addDeletedFilter(criteria);
			
			return (RentalLease) criteria.uniqueResult();
		}
	}
	
}

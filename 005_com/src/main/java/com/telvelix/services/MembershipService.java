/*
 * Turns a membership ticket item into membership state on the ticket's customer and saves that
 * customer in the caller's Hibernate session. `process` checks that the ticket has a customer.
 * `updateMembership` then sets the start, renew and expiry dates, the lifetime and active flags,
 * the membership type and the stored payment-type and attribute-name properties.
 * `applyPaymentPeriod` moves the expiry date forward one payment period for a purchase, or back
 * one for a returned item.
 */
package com.telvelix.services;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Customer;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

public class MembershipService
{
	public static final String SERVICE_PAYMENT_TYPE = "service.paymentType";

	public void process(TicketItem item, Ticket ticket, Session session)
	{
		// A blank customer id stops the sale with a PosException before any customer field is
		// touched.
		if (StringUtils.isBlank(ticket.getCustomerId()))
		{
			throw new PosException(Messages.getString("CustomerIsNotSelectedForTicket"));
		}
		Customer customer = ticket.getCustomer();

		updateMembership(item, customer);

		CustomerDAO.getInstance().update(customer, session);
	}

	/**
	 * Returns at once when the customer is null, so nothing is changed.
	 */
	private void updateMembership(TicketItem item, Customer customer)
	{
		if (customer == null)
		{
			return;
		}
		customer.setMember(true);

		// The start date is set only the first time, while every purchase or return sets the renew
		// date to the item's service start.
		if (customer.getMembershipStartDate() == null)
		{
			customer.setMembershipStartDate(item.getServiceStartDate());
			customer.setMembershipRenewDate(item.getServiceStartDate());
		}
		else
		{
			customer.setMembershipRenewDate(item.getServiceStartDate());
		}

		Calendar cal = Calendar.getInstance();
		// Reads the payment type stored on the customer before it is overwritten further down, so
		// it reflects the previous purchase and not this item.
		boolean oneTimePayment = customer.hasProperty(SERVICE_PAYMENT_TYPE) && customer.getProperty(SERVICE_PAYMENT_TYPE) //$NON-NLS-1$
				.equals(ServicePaymentType.ONE_TIME.name());

		// An existing expiry is the base for adding a period. A one-time customer instead starts
		// from the current time, because the calendar keeps its initial time.
		if (customer.getMembershipExpiryDate() != null)
		{
			if (!oneTimePayment)
			{
				cal.setTime(customer.getMembershipExpiryDate());
			}
			applyPaymentPeriod(item, customer, cal, oneTimePayment);
		}

		// A first membership with no expiry takes the item's service end date directly and ignores
		// the calendar.
		if (customer.getMembershipExpiryDate() == null)
		{
			customer.setMembershipExpiryDate(item.getServiceEndDate());
		}
		else
		{
			customer.setMembershipExpiryDate(cal.getTime());
		}

		customer.setLifeTimeMember(ServicePaymentType.ONE_TIME.name().equals(item.getProperty(SERVICE_PAYMENT_TYPE)) && !item.isItemReturned());

		// Active means the current time falls between the renew and expiry dates, as
		// DateUtil.between judges it.
		customer.setMembershipActive(DateUtil.between(customer.getMembershipRenewDate(), customer.getMembershipExpiryDate(), new Date()));
		customer.setMembershipType(item.getProperty("attribute_id")); //$NON-NLS-1$

		if (item.hasProperty(SERVICE_PAYMENT_TYPE))
		{
			customer.addProperty(SERVICE_PAYMENT_TYPE, item.getProperty(SERVICE_PAYMENT_TYPE));
		}

		// A customer who was one-time but stops being a lifetime member through a return loses
		// the stored payment type and the active flag.
		if (oneTimePayment && !customer.isLifeTimeMember() && item.isItemReturned())
		{
			customer.removeProperty(SERVICE_PAYMENT_TYPE);
			customer.setMembershipActive(false);
		}

		// An inactive membership keeps no expiry date, so the next purchase takes the item's end
		// date again.
		if (!customer.isMembershipActive())
		{
			customer.setMembershipExpiryDate(null);
		}

		String attributeName = "attribute_name"; //$NON-NLS-1$
		if (item.hasProperty(attributeName))
		{
			customer.addProperty(attributeName, item.getProperty(attributeName));
		}
		else
		{
			customer.removeProperty(attributeName);
		}
	}

	/**
	 * Shifts the calendar by one period of the item's payment type, negated for a returned item.
	 * For example, an expiry of 10 March with a MONTHLY purchase becomes 10 April, and a return of
	 * that item gives 10 February.
	 */
	private void applyPaymentPeriod(TicketItem item, Customer customer, Calendar cal, boolean oneTimePayment)
	{
		ServicePaymentType paymentType = item.getPaymentType();
		switch (paymentType)
		{
			case DAILY:
				cal.add(Calendar.DATE, item.isItemReturned() ? -1 : 1);
				break;

			case WEEKLY:
				cal.add(Calendar.WEEK_OF_MONTH, item.isItemReturned() ? -1 : 1);
				break;

			case MONTHLY:
				cal.add(Calendar.MONTH, item.isItemReturned() ? -1 : 1);
				break;

			case QUARTERLY:
				cal.add(Calendar.MONTH, item.isItemReturned() ? -3 : 3);
				break;

			case HALF_YEARLY:
				cal.add(Calendar.MONTH, item.isItemReturned() ? -6 : 6);
				break;

			case ANUALLY:
				cal.add(Calendar.YEAR, item.isItemReturned() ? -1 : 1);
				break;

			// A returned one-time item backs the date off one day. A customer who is already an
			// active one-time member is refused. Any other one-time purchase jumps straight to the
			// item's service end date.
			case ONE_TIME:
				if (item.isItemReturned())
				{
					cal.add(Calendar.DATE, -1);
				}
				else if (oneTimePayment && customer.isMembershipActive())
				{
					throw new PosException(Messages.getString("AlreadyMemberMsg"));
				}
				else
				{
					cal.setTime(item.getServiceEndDate());
				}
				break;

			// Leaves the calendar unchanged, so the expiry becomes the old expiry, or the current
			// time for a one-time customer.
			default:
				break;
		}
	}
}

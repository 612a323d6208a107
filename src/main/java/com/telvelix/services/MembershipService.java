/*
 * Applies a purchased or returned membership ticket item to the ticket's customer and records the
 * change. process requires a customer id on the ticket and snapshots selected customer fields as
 * JSON. It then updates membership dates and flags through updateMembership and
 * advanceMembershipDate, saves the customer in the given session, snapshots again and writes both
 * snapshots to action history. The customer's payment-type property is read before the update, to
 * tell whether they were already a one-time member, and is overwritten from the item afterwards.
 */
package com.telvelix.services;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Customer;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.util.DateUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

public class MembershipService {

	/**
	 * Property key used on both Customer and TicketItem; its value is a ServicePaymentType name.
	 */
	public static final String SERVICE_PAYMENT_TYPE = "service.paymentType";

	public void process(TicketItem item, Ticket ticket, Session session) {
		if (StringUtils.isBlank(ticket.getCustomerId())) {
			throw new PosException(Messages.getString("CustomerIsNotSelectedForTicket")); //$NON-NLS-1$
		}

		// Only fields whitelisted by CustomerInclusionStrategy are serialized, so both snapshots
		// hold the same membership and balance fields.
		Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new CustomerInclusionStrategy()).create();
		Customer customer = ticket.getCustomer();
		// Must be taken before updateMembership so the history shows the old state.
		String beforeChangeCustomer = gson.toJson(customer);
		
		updateMembership(item, customer);
		CustomerDAO.getInstance().update(customer, session);

		String afterChangeCustomer = gson.toJson(customer);

		saveMembershipHistory(ticket.getId(), item.getId(), beforeChangeCustomer, afterChangeCustomer, session);
	}

	private void updateMembership(TicketItem item, Customer customer) {
		if (customer == null) {
			return;
		}

		customer.setMember(true);

		// A first membership sets both start and renew dates; later items move only the renew
		// date.
		if (customer.getMembershipStartDate() == null) {
			customer.setMembershipStartDate(item.getServiceStartDate());
			customer.setMembershipRenewDate(item.getServiceStartDate());
		}
		else {
			customer.setMembershipRenewDate(item.getServiceStartDate());
		}

		Calendar calendar = Calendar.getInstance();
		// Reflects the customer's stored type before this item's type is copied further down.
		boolean isOneTimePayment = customer.hasProperty(SERVICE_PAYMENT_TYPE) && customer.getProperty(SERVICE_PAYMENT_TYPE).equals(ServicePaymentType.ONE_TIME.name());

		// Only an existing expiry is moved. The calendar starts at the old expiry, except for
		// one-time customers, whose calendar stays at the current time. For example, a monthly
		// item on an expiry of 31 January gives the last day of February, because Calendar clamps
		// the day.
		if (customer.getMembershipExpiryDate() != null) {
			if (!isOneTimePayment) {
				calendar.setTime(customer.getMembershipExpiryDate());
			}

			advanceMembershipDate(item, customer, calendar, isOneTimePayment);
		}

		// A customer with no expiry takes the item's end date unchanged.
		if (customer.getMembershipExpiryDate() == null) {
			customer.setMembershipExpiryDate(item.getServiceEndDate());
		}
		else {
			customer.setMembershipExpiryDate(calendar.getTime());
		}

		// Lifetime status holds only while the item's type is ONE_TIME and the item is not
		// returned.
		boolean isLifeTimeMember = ServicePaymentType.ONE_TIME.name().equals(item.getProperty(SERVICE_PAYMENT_TYPE)) && !item.isItemReturned();
		customer.setLifeTimeMember(isLifeTimeMember);
		customer.setMembershipActive(DateUtil.between(customer.getMembershipRenewDate(), customer.getMembershipExpiryDate(), new Date()));

		customer.setMembershipType(item.getProperty("attribute_id"));

		if (item.hasProperty(MembershipService.SERVICE_PAYMENT_TYPE)) {
			customer.addProperty(MembershipService.SERVICE_PAYMENT_TYPE, item.getProperty(MembershipService.SERVICE_PAYMENT_TYPE));
		}

		// A customer who had been one-time but no longer counts as lifetime through a return loses
		// the payment type and is made inactive.
		if (isOneTimePayment && !customer.isLifeTimeMember() && item.isItemReturned()) {
			customer.removeProperty(MembershipService.SERVICE_PAYMENT_TYPE);
			customer.setMembershipActive(false);
		}

		// Clearing the expiry makes the next purchase take the first-membership path at the expiry
		// step.
		if (!customer.isMembershipActive()) {
			customer.setMembershipExpiryDate(null);
		}
		
		// The attribute name follows the latest item, and is removed when the item has none.
		String attrName = "attribute_name";
		if (item.hasProperty(attrName)) {
			customer.addProperty(attrName, item.getProperty(attrName));
		}
		else {
			customer.removeProperty(attrName);
		}
	}

	/**
	 * A returned item moves the date back by the same step a sale moves it forward. For ONE_TIME,
	 * a return goes back one day, an active one-time member is refused, and otherwise the date
	 * jumps to the item's end date. Unlisted types leave the calendar as it was.
	 */
	private void advanceMembershipDate(TicketItem item, Customer customer, Calendar calendar, boolean isOneTimePayment) {
		ServicePaymentType paymentType = item.getPaymentType();

		switch (paymentType) {
			case DAILY:
				calendar.add(Calendar.DATE, item.isItemReturned() ? -1 : 1);
				break;

			case WEEKLY:
				calendar.add(Calendar.WEEK_OF_YEAR, item.isItemReturned() ? -1 : 1);
				break;

			case MONTHLY:
				calendar.add(Calendar.MONTH, item.isItemReturned() ? -1 : 1);
				break;

			case QUARTERLY:
				calendar.add(Calendar.MONTH, item.isItemReturned() ? -3 : 3);
				break;

			case HALF_YEARLY:
				calendar.add(Calendar.MONTH, item.isItemReturned() ? -6 : 6);
				break;

			case ANUALLY:
				calendar.add(Calendar.YEAR, item.isItemReturned() ? -1 : 1);
				break;

			case ONE_TIME:
				if (item.isItemReturned()) {
					calendar.add(Calendar.DATE, -1);
				}
				else if (isOneTimePayment && customer.isMembershipActive()) {
					throw new PosException(Messages.getString("AlreadyMemberMsg"));
				}
				else {
					calendar.setTime(item.getServiceEndDate());
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Whitelist for Gson: any field whose name is not listed is skipped, and no class is skipped
	 * as a whole.
	 */
	class CustomerInclusionStrategy implements ExclusionStrategy {
		List<String> includedFields = Arrays.asList("id", "memberId", "salutation", "firstName", "lastName", "loyaltyNo", "loyaltyPoint", "member", "lifeTimeMember", "membershipType", "membershipStartDate", "membershipRenewDate", "membershipExpiryDate", "membershipActive", "balance");


		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return !includedFields.contains(f.getName());
		}


		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}

	/**
	 * The two snapshots are inserted into the details text as raw JSON values beside the ticket
	 * and item ids.
	 */
	private void saveMembershipHistory(String ticketId, String ticketItemId, String beforeChangeCustomer, String afterChangeCustomer, Session session) {
		String message = "Membership updated";
		String details = String.format("{\"ticketId\": %s, \"ticketItemId\": %s, \"beforeChangeCustomer\": %s, \"afterChangeCustomer\": %s}", ticketId, ticketItemId, beforeChangeCustomer, afterChangeCustomer);

		ActionHistoryDAO.saveHistory(message, details, session);
	}
}

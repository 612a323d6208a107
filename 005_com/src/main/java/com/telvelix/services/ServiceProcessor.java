/*
 * Handles service-type menu items in two stages. `captureServiceInput` runs when such an item is
 * added to a ticket: it prompts for dates or an amount and stores the results on the ticket item.
 * `prcocess` later applies the item. A membership is handed to MembershipService. A balance top-up
 * credits the customer and records a balance-update transaction. Both methods select their branch
 * by looking up the service type name with `ServiceType.valueOf`.
 */
package com.telvelix.services;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Attribute;
import com.telvelix.model.BalanceType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.ServiceType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TransactionSubType;
import com.telvelix.model.TransactionType;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.ui.dialog.MembershipDataInputDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

public class ServiceProcessor
{
	/**
	 * Both branches work in the caller's session, so the customer update and the transaction
	 * record go through the same session.
	 */
	public void prcocess(TicketItem ticketItem, Ticket ticket, PosTransaction transaction, Session session)
	{
		ServiceType serviceType = ServiceType.valueOf(ticketItem.getServiceType());
		switch (serviceType)
		{
			case MEMBERSHIP:
				new MembershipService().process(ticketItem, ticket, session);
				break;

			case ADD_CUSTOMER_BALANCE:
				// A top-up needs a selected customer, and the credit is the item's unit price,
				// which `captureServiceInput` set to the entered amount.
				String customerId = ticket.getCustomerId();
				if (StringUtils.isBlank(customerId))
				{
					throw new PosException(Messages.getString("CustomerIsNotSelectedForTicket"));
				}
				Customer customer = CustomerDAO.getInstance().get(customerId, session);
				Double unitPrice = ticketItem.getUnitPrice();

				BalanceUpdateTransaction balanceUpdateTransaction = new BalanceUpdateTransaction();
				balanceUpdateTransaction.setTransactionTime(StoreDAO.getServerTimestamp());
				balanceUpdateTransaction.setAccountNumber(customerId);
				balanceUpdateTransaction.setAmount(unitPrice);
				// The balance before the credit is read before `setBalance` runs. For example, a
				// balance of 20 and a unit price of 15 record 20 as the balance before and leave
				// 35.
				balanceUpdateTransaction.setBalanceBefore(customer.getBalance());
				balanceUpdateTransaction.setBalanceType(BalanceType.CUSTOMER);
				balanceUpdateTransaction.setDescription(TransactionSubType.BALANCE_ADDED.name());
				balanceUpdateTransaction.setTransactionSubType(TransactionSubType.BALANCE_ADDED.name());
				balanceUpdateTransaction.setTransactionType(TransactionType.CREDIT.name());
				balanceUpdateTransaction.setTicketId(ticket.getId());
				balanceUpdateTransaction.setTransactionId(transaction.getId());
				balanceUpdateTransaction.setPaymentType(transaction.getPaymentType());

				customer.setBalance(customer.getBalance() + unitPrice);

				CustomerDAO.getInstance().update(customer, session);
				BalanceUpdateTransactionDAO.getInstance().save(balanceUpdateTransaction, session);
				break;

			default:
				break;
		}
	}

	/**
	 * Returns true when the ticket item has been configured. Returns false when the user cancels
	 * or the service type has no input step.
	 */
	public static boolean captureServiceInput(Ticket ticket, TicketItem ticketItem, MenuItem menuItem)
	{
		ServiceType serviceType = ServiceType.valueOf(menuItem.getServiceType());
		switch (serviceType)
		{
			case MEMBERSHIP:
				// The dialog is built and packed before the customer check, but it is opened only
				// for new or lapsed members.
				MembershipDataInputDialog dialog = new MembershipDataInputDialog(ticket, menuItem);
				dialog.pack();
				dialog.setOkButtonText(POSConstants.ADD_BUTTON_TEXT);

				String serviceTypeKey = "service.paymentType"; //$NON-NLS-1$
				Customer customer = ticket.getCustomer();
				if (customer == null)
				{
					throw new PosException(Messages.getString("CustomerIsNotSelectedForTicket"));
				}
				// Formatting today's date and parsing it back drops the time of day. startOfDay
				// then gives midnight today as the default start. If parsing fails, the start
				// stays null and the error is logged.
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy"); //$NON-NLS-1$
				String purchasedDate = format.format(new Date());
				Date startTime = null;

				try
				{
					startTime = DateUtil.startOfDay(format.parse(purchasedDate));
				}
				catch (ParseException e)
				{
					PosLog.error(ServiceProcessor.class, e);
				}
				// The default end date is the start plus one period of the menu item's payment
				// type.
				Date endTime = menuItem.getPaymentType().calculateEndDate(startTime);

				// A customer who is already an active one-time member cannot buy another
				// membership. This matches the check made in MembershipService when the item is
				// applied.
				if (customer.hasProperty(serviceTypeKey) && customer.isMembershipActive() && customer.getProperty(serviceTypeKey).equals(ServicePaymentType.ONE_TIME.name()))
				{
					throw new PosException(Messages.getString("AlreadyMemberMsg"));
				}

				// An active renewing member skips the dialog and keeps the default dates, today to
				// one period on.
				if (customer.getMembershipStartDate() == null || !customer.isMembershipActive())
				{
					dialog.open();
					if (dialog.isCanceled())
					{
						return false;
					}

					startTime = dialog.getServiceStartTime();
					endTime = dialog.getServiceEndTime();
				}

				ticketItem.setServiceStartDate(startTime);
				ticketItem.setServiceEndDate(endTime);

				// Only the first attribute is copied. MembershipService later reads `attribute_id`
				// as the membership type and `attribute_name` as a customer property.
				List attributes = menuItem.getAttributes();
				if (attributes != null && attributes.size() > 0)
				{
					Attribute itemAttribute = (Attribute) attributes.get(0);
					ticketItem.addProperty("attribute_id", itemAttribute.getId()); //$NON-NLS-1$
					ticketItem.addProperty("attribute_name", itemAttribute.getName()); //$NON-NLS-1$
				}
				return true;

			case ADD_CUSTOMER_BALANCE:
				// A null amount means the prompt was cancelled, so the item is not added.
				Double amount = NumberSelectionDialog2.takeDoubleInput(Messages.getString("ServiceProcessor.0"), true); //$NON-NLS-1$
				if (amount == null)
				{
					return false;
				}
				// A quantity of one, the entered amount as unit price and no discount make the
				// credited unit price equal to what the user typed.
				ticketItem.setDiscountApplicable(false);
				ticketItem.setQuantity(1.0);
				ticketItem.setUnitPrice(amount);
				return true;

			default:
				break;
		}
		return false;
	}
}

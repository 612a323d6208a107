/*
 * Handles service-type menu items at two points. captureServiceInput runs when an item is added to
 * a ticket and fills the ticket item from dialogs or the menu item. It returns false when the user
 * cancels or the type is not handled. prcocess runs later with a transaction and session to apply
 * the service: membership items go to MembershipService, and customer-balance items credit the
 * customer and save a BalanceUpdateTransaction. Service type strings are converted with
 * ServiceType.valueOf, so an unknown name throws IllegalArgumentException.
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
import com.telvelix.model.util.ServiceType;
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

public class ServiceProcessor {

	public void prcocess(TicketItem item, Ticket ticket, PosTransaction transaction, Session session) {
		ServiceType serviceType = ServiceType.valueOf(item.getServiceType());

		switch (serviceType) {
			case MEMBERSHIP:
				MembershipService service = new MembershipService();
				service.process(item, ticket, session);
				break;

			case ADD_CUSTOMER_BALANCE:
				String customerId = ticket.getCustomerId();

				if (StringUtils.isBlank(customerId)) {
					throw new PosException(Messages.getString("CustomerIsNotSelectedForTicket")); //$NON-NLS-1$
				}

				Customer customer = CustomerDAO.getInstance().get(customerId, session);
				// The credit is the item's unit price, which captureServiceInput set to the
				// entered amount with quantity 1.
				Double grossAmount = item.getUnitPrice();
				
				BalanceUpdateTransaction balanceUpdateTransaction = new BalanceUpdateTransaction();
				balanceUpdateTransaction.setTransactionTime(StoreDAO.getServerTimestamp());
				balanceUpdateTransaction.setAccountNumber(customerId);
				balanceUpdateTransaction.setAmount(grossAmount);
				// The balance is read before the increase below, so the record keeps the
				// pre-credit value. For example, a balance of 20 and a unit price of 15 give
				// balanceBefore 20 and a new balance of 35.
				balanceUpdateTransaction.setBalanceBefore(customer.getBalance());
				balanceUpdateTransaction.setBalanceType(BalanceType.CUSTOMER);
				balanceUpdateTransaction.setDescription(TransactionSubType.BALANCE_ADDED.name());
				balanceUpdateTransaction.setTransactionSubType(TransactionSubType.BALANCE_ADDED.name());
				balanceUpdateTransaction.setTransactionType(TransactionType.CREDIT.name());
				balanceUpdateTransaction.setTicketId(ticket.getId());
				balanceUpdateTransaction.setTransactionId(transaction.getId());
				balanceUpdateTransaction.setPaymentType(transaction.getPaymentType());

				customer.setBalance(customer.getBalance() + grossAmount);
				CustomerDAO.getInstance().update(customer, session);

				// Saved in the caller's session together with the customer update.
				BalanceUpdateTransactionDAO.getInstance().save(balanceUpdateTransaction, session);
				break;
				
			// GENERIC and any other types need no processing here.
			default:
				break;
		}
	}

	public static boolean captureServiceInput(Ticket ticket, TicketItem item, MenuItem menuItem) {
		ServiceType serviceType = ServiceType.valueOf(menuItem.getServiceType());

		switch (serviceType) {
			case MEMBERSHIP:
				// The dialog is built before the customer check but opened only for new or lapsed
				// members.
				MembershipDataInputDialog dialog = new MembershipDataInputDialog(ticket, menuItem);
				dialog.pack();
				dialog.setOkButtonText(POSConstants.ADD_BUTTON_TEXT);
				
				String seviceTypeProperty = MembershipService.SERVICE_PAYMENT_TYPE;
				
				Customer customer = ticket.getCustomer();
				if (customer == null) {
					throw new PosException(Messages.getString("CustomerIsNotSelectedForTicket")); //$NON-NLS-1$
				}
				
				// Formatting today as MM/dd/yyyy and parsing it back drops the time of day. If
				// parsing fails, the error is logged and the start date stays null.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String dateStr = sdf.format(new Date());
				Date serviceStartDate = null;
				
				try {
					serviceStartDate = sdf.parse(dateStr);
					serviceStartDate = DateUtil.startOfDay(serviceStartDate);
				} catch (ParseException e) {
					PosLog.error(ServiceProcessor.class, e);
				}
				
				// Default end date for renewals, computed from the menu item's payment type.
				Date serviceEndDate = menuItem.getPaymentType().calculateEndDate(serviceStartDate);
				
				// Same rule MembershipService enforces: an active one-time member cannot buy
				// again.
				if (customer.hasProperty(seviceTypeProperty) && customer.isMembershipActive() && customer.getProperty(seviceTypeProperty).equals(ServicePaymentType.ONE_TIME.name())) {
					throw new PosException(Messages.getString("AlreadyMemberMsg"));
				}
				
				// Members who are active and not one-time skip the dialog and renew from today
				// with the computed end date.
				if (customer.getMembershipStartDate() == null || !customer.isMembershipActive()) {
					dialog.open();
	
					if (dialog.isCanceled()) {
						return false;
					}
					
					serviceStartDate = dialog.getServiceStartTime();
					serviceEndDate = dialog.getServiceEndTime();
				}
				
				item.setServiceStartDate(serviceStartDate);
				item.setServiceEndDate(serviceEndDate);
				
				// Only the first attribute is copied; MembershipService later reads these two keys
				// into the customer.
				List<Attribute> attributes = menuItem.getAttributes();
				if (attributes != null && attributes.size() > 0) {
					Attribute attr = attributes.get(0);
					item.addProperty("attribute_id", attr.getId());
					item.addProperty("attribute_name", attr.getName());
				}
				break;

			case ADD_CUSTOMER_BALANCE:
				// A null result means the user cancelled, so the item is not added.
				Double amount = NumberSelectionDialog2.takeDoubleInput(Messages.getString("ServiceProcessor.0"), true); //$NON-NLS-1$
				if (amount == null) {
					return false;
				}
				
				// Discounts are disabled and quantity is fixed at 1, so the unit price equals the
				// amount later credited.
				item.setDiscountApplicable(false);
				item.setQuantity(1D);
				item.setUnitPrice(amount);
				break;

			case GENERIC:
				item.setQuantity(1D);
				item.setUnitPrice(menuItem.getPrice());
				break;
				
			// Any other service type is refused.
			default:
				return false;
		}
		
		return true;
	}
}

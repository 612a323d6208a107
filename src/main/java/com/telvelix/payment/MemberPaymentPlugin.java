/*
 * Charges a ticket to a member account balance, refunds back to it and reverses either on void.
 * pay makes sure a customer is set and hands a MEMBER_ACCOUNT transaction to the
 * SettleTicketProcessor. The processor later calls paymentDone with its session, which debits the
 * balance and records credit spent. doRefund credits the balance, updates the ticket's refund
 * totals and closes the ticket when nothing is due, saving member and ticket in one Hibernate
 * transaction. doSetMember also rejects members flagged as cash-or-credit only and reloads the
 * member before use.
 */
package com.telvelix.payment;

import com.telvelix.CustomerSelectionChangeException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.services.PosTransactionService;
import com.telvelix.services.PostPaymentProcessor;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.payment.SettleTicketProcessor;
import com.telvelix.util.NumberUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MemberPaymentPlugin extends AbstractPaymentPlugin implements PostPaymentProcessor {
	private static final String MEMBER_ACCOUNT = "MEMBER ACCOUNT"; //$NON-NLS-1$
	/**
	 * Set by pay and read by doSetMember to notify payment listeners after a customer is chosen.
	 */
	private SettleTicketProcessor settleTicketProcessor;
	
	@Override
	public String getName() {
		return MEMBER_ACCOUNT;
	}
	
	public void pay(Ticket ticket, double tenderAmount, SettleTicketProcessor settleTicketProcessor) throws Exception {
		this.settleTicketProcessor = settleTicketProcessor;
		// The return value is unused here; the call only enforces the customer checks and may
		// throw.
		doSetMember(ticket);
		
		// The full tender is charged with no check against the balance, so paymentDone can drive
		// the balance negative.
		CustomerAccountTransaction transaction = (CustomerAccountTransaction) PaymentType.MEMBER_ACCOUNT.createTransaction(ticket, tenderAmount);
		settleTicketProcessor.settleTicket(transaction, this);
	}
	
	public String getId() {
		return MEMBER_ACCOUNT;
	}
	
	public void paymentDone(PosTransaction transaction, Session session) {
		Ticket ticket = transaction.getTicket();
		Customer member = ticket.getCustomer();
		// The amount is subtracted from the balance held on the ticket's customer, which
		// doSetMember refreshed from the database during pay.
		double customerBalance = member.getBalance() - transaction.getAmount();
		// Credit spent is stored as the amount by which the new balance is below zero, else zero. For example, a balance
		// of 20 minus a payment of 50 gives a balance of -30 and credit spent of 30.
		double customerCreditSpent = customerBalance < 0 ? -customerBalance : 0;
		
		member.setBalance(customerBalance);
		member.setCreditSpent(customerCreditSpent);
		CustomerDAO.getInstance().saveOrUpdate(member, session);
		
		// Refreshes the ticket's stored customer data after the balance change.
		ticket.updateCustomerRef(member);
	}
	
	public double doRefund(Ticket ticket, List<PosTransaction> selectedTransactions) throws Exception {
		Session session = null;
		Transaction tx = null;

		try {
			// Stock updating is switched on only for this refund and is reset in the finally block
			// on every exit path.
			ticket.setShouldUpdateStock(true);
			Customer member = doSetMember(ticket);
		
			double refundableAmount = getRefundableAmount(ticket);
			double refundAmount = NumberSelectionDialog2.takeDoubleInput(Messages.getString("MemberPaymentPlugin.1"), Messages.getString("MemberPaymentPlugin.1"), refundableAmount); //$NON-NLS-1$ //$NON-NLS-2$

			// A NaN input is returned unchanged before any session is opened, so nothing is
			// written.
			if (Double.isNaN(refundAmount)) {
				return refundAmount;
			}

			if (refundAmount <= 0) {
				throw new PosException(Messages.getString("MemberPaymentPlugin.2")); //$NON-NLS-1$
			}

			if (refundAmount > refundableAmount) {
				throw new PosException(Messages.getString("MemberPaymentPlugin.3") + NumberUtil.round(refundableAmount)); //$NON-NLS-1$
			}

			double totalTransactionTaxAmount = calculateTaxAmount(ticket);
			// Proportional tax: with tax 10, paid 100 and refund 40, the refund tax is 4.00.
			Double refundTaxAmount = NumberUtil.roundToTwoDigit(totalTransactionTaxAmount * refundAmount / ticket.getPaidAmount());
			Application.getCurrentUser();

			session = CustomerDAO.getInstance().createNewSession();
			tx = session.beginTransaction();

			PosTransactionService transactionService = PosTransactionService.getInstance();
			RefundTransaction refundTransaction = transactionService.createRefundTransaction(ticket, null, refundAmount, true);
			refundTransaction.setPaymentType(PaymentType.MEMBER_ACCOUNT);
			refundTransaction.setCustomPaymentFieldName("MEMBER ID");
			refundTransaction.setCustomPaymentRef(member.getId());
			
			refundTransaction.setUser(ticket.getOwner());
			refundTransaction.setAmount(refundAmount);
			refundTransaction.setTaxAmount(refundTaxAmount);
			refundTransaction.setCustomerId(member.getId());
			
			// Only the balance is credited; credit spent is left as it is.
			member.setBalance(member.getBalance() + refundAmount);
			ticket.setRefundAmount(ticket.getRefundAmount() + refundAmount);
			// The transaction is added before the recalculations so the refund and price totals
			// include it.
			ticket.addTotransactions(refundTransaction);
			ticket.calculateRefundAmount();
			ticket.calculatePrice(true, true);
			
			// The due amount is read after calculatePrice, so the ticket closes only once the
			// recalculated due is zero.
			if (NumberUtil.isZero(ticket.getDueAmount())) {
				ticket.setClosed(true);
			}
			
			String description = "Refund amount: " + 
			NumberUtil.formatNumber(refundTransaction.getAmount()) + 
			", Refund transaction type: "  + 
			refundTransaction.getPaymentType().getDisplayString();
			ticket.addEvent("Return", description);
			
			// Member and ticket are saved in the same session and commit or roll back together.
			CustomerDAO.getInstance().saveOrUpdate(member, session);
			TicketDAO.getInstance().saveOrUpdate(ticket, session);

			tx.commit();
			
			return refundAmount;
		} catch (Exception e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			ticket.setShouldUpdateStock(false);
			if (session != null)
				session.close();
		}
	}

	/**
	 * Same flow as the credit book version, but listeners are notified with no null check. An
	 * attached customer flagged as cash-or-credit only is rejected, and otherwise refreshed so
	 * later balance arithmetic starts from stored values.
	 */
	private Customer doSetMember(Ticket ticket) {
		Customer member = ticket.getCustomer();
		if (member == null) {
			CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(ticket.getOrderType());
			dialog.setCreateNewTicket(false);
			if (ticket != null) {
				dialog.setTicket(ticket);
			}
			dialog.openUndecoratedFullScreen();
			if (dialog.isCanceled()) {
				throw new PosException(Messages.getString("MemberNotSelected")); //$NON-NLS-1$
			}

			member = dialog.getSelectedCustomer();
			if (member == null) {
				throw new PosException(Messages.getString("MemberNotSelected")); //$NON-NLS-1$
			}
			
			ticket.setCustomer(member);
			OrderController.saveOrder(ticket);
			settleTicketProcessor.doInformListenerPaymentUpdate();
			throw new CustomerSelectionChangeException(POSConstants.CUSTOMER + " " + member.getName() + " " + Messages.getString("PaymentView.57")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else {
			if (member.isRequireCashOrCredit()){
				throw new PosException(Messages.getString("MemberPaymentPlugin.7")); //$NON-NLS-1$
			}
			CustomerDAO.getInstance().refresh(member);
		}
		return member;
	}
	
	/**
	 * The customer id comes from the transaction, then from the ticket; if both are empty the void
	 * fails with PosException.
	 */
	public void voidPayment(PosTransaction transaction, Session session) {
		String customerId = transaction.getCustomerId();
		if (StringUtils.isEmpty(customerId)) {
			customerId = transaction.getTicket().getCustomerId();
		}
		
		if (StringUtils.isEmpty(customerId)) {
			throw new PosException(Messages.getString("MemberPaymentPlugin.8")); //$NON-NLS-1$
		}
		
		Customer customer = CustomerDAO.getInstance().get(customerId);
		// Voiding a refund takes the refunded amount back off the balance. Voiding a payment adds
		// it back and lowers credit spent by the same amount. For example, balance -30 and credit
		// spent 30, voiding a 30 payment, become 0 and 0.
		if (transaction instanceof RefundTransaction) {
			customer.setBalance(customer.getBalance() - transaction.getAmount());
		} else {
			customer.setBalance(customer.getBalance() + transaction.getAmount());
			customer.setCreditSpent(customer.getCreditSpent() - transaction.getAmount());
		}
		CustomerDAO.getInstance().saveOrUpdate(customer, session);
	}
	
	public String getProductName() {
		return getName();
	}
}

/*
 * Pays or refunds a ticket through a member's credit book, chosen per credit book type. pay first
 * makes sure the ticket has a customer, then checks that the order type allows credit book types
 * and that the member holds some. The user picks a type in a dialog, and the amount is capped at
 * that type's balance. A journal event is recorded and the transaction goes to the
 * SettleTicketProcessor. doRefund repeats the customer and type selection, asks for an amount,
 * computes proportional tax and runs the refund in its own Hibernate transaction. When no customer
 * is set, doSetMember lets the user pick one and then throws, so the whole payment or refund must
 * be started again.
 */
package com.telvelix.payment;

import com.telvelix.CustomerSelectionChangeException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.CreditBookDAO;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.services.PosTransactionService;
import com.telvelix.services.PostPaymentProcessor;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.payment.SettleTicketProcessor;
import com.telvelix.ui.views.payment.creditbook.CBTBtnwiseSelectionDialog;
import com.telvelix.ui.views.payment.creditbook.CreditBookTypesSelectionDialog;
import com.telvelix.util.NumberUtil;

import java.util.List;

import javax.swing.JDialog;

import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.hibernate.Session;
import org.hibernate.Transaction;

@PluginImplementation
public class CreditBookPaymentPlugin extends AbstractPaymentPlugin implements PostPaymentProcessor {
	private static final String CREDIT_BOOK = "CREDIT BOOK";
	/**
	 * Stored by pay before doSetMember runs, so doSetMember can notify payment listeners; it stays
	 * null if only doRefund has run on this instance, which is why doSetMember checks it.
	 */
	private SettleTicketProcessor settleTicketProcessor;
	
	@Override
	public String getName() {
		return CREDIT_BOOK;
	}

	@Override
	public void pay(Ticket ticket, double tenderAmount, SettleTicketProcessor settleTicketProcessor) throws Exception {
		this.settleTicketProcessor = settleTicketProcessor;
		
		// Returns only an already attached customer; if one is chosen now, doSetMember throws
		// instead, so member is non-null past this line.
		Customer member = doSetMember(ticket);
		//check posible creditbook types for this ordertype
		OrderType orderType = ticket.getOrderType();
		// A null order type skips this check and is passed as null to the member lookup below.
		if(orderType != null){
			List<CreditBookType> creditBookTypes = orderType.getCreditBookTypes();
			if(creditBookTypes == null || creditBookTypes.isEmpty()){
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.4")); //$NON-NLS-1$
			}
		}
		
		// The order type may allow credit book types while this member has none of them, which is
		// caught by the second empty check.
		List<CreditBookType> creditBookTypes = CreditBookTypeDAO.getInstance().getSFCreditBookTypesForMember(member.getId(), orderType);

		if (creditBookTypes == null || creditBookTypes.isEmpty()) { //member has no credit book
			throw new PosException(Messages.getString("CreditBookPaymentPlugin.1")); //$NON-NLS-1$
		}

		// let the member pick one of the credit book types
		CreditBookTypesSelectionDialog dialog = new CreditBookTypesSelectionDialog(member, creditBookTypes);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setSize(PosUIManager.getSize(700, 500));
		dialog.open();
		// Cancelling ends the payment quietly, with no transaction created and no exception
		// raised.
		if (dialog.isCanceled())
			return;

		//Retrive the Credit Book Type selected in the previous dialog
		CreditBookType creditBookType = dialog.getSelectedCreditBookType(); 

		double sfCreditBooksBalance = creditBookType.getMemberBalance();//get balance of the selected credit book type

		// A balance that NumberUtil treats as zero is rejected before any transaction is built.
		if (NumberUtil.isZero(sfCreditBooksBalance)) {
			throw new PosException(Messages.getString("CreditBookPaymentPlugin.3")); //$NON-NLS-1$
		}

		// The cast relies on CREDIT_BOOK creating a CustomPaymentTransaction; the custom field and
		// ref tie the payment to the selected type's id.
		CustomPaymentTransaction transaction = (CustomPaymentTransaction) PaymentType.CREDIT_BOOK.createTransaction(ticket, tenderAmount);
		transaction.setCustomPaymentFieldName("CREDIT_BOOK_TYPE_ID");
		transaction.setCustomPaymentRef(creditBookType.getId());
		
		// if the credit book balance is less than the due and tendered amounts, pay only the balance
		if (sfCreditBooksBalance < ticket.getDueAmount() && sfCreditBooksBalance < tenderAmount) { 
			transaction.setTenderAmount(sfCreditBooksBalance);
			transaction.setAmount(sfCreditBooksBalance);
		}

		// Logs the chosen type and its balance as read at selection time, before settlement
		// changes anything.
		buildJournalHistory(ticket, creditBookType);
		
		try {
			settleTicketProcessor.settleTicket(transaction, this);
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Returns the ticket's customer if set. Otherwise it opens a full-screen selector, and
	 * cancelling or choosing nobody throws PosException. A chosen customer is attached and the
	 * order saved before CustomerSelectionChangeException is always thrown, so the caller restarts
	 * with the customer in place.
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
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.5")); //$NON-NLS-1$
			}

			member = dialog.getSelectedCustomer();
			if (member == null) {
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.5")); //$NON-NLS-1$
			}

			ticket.setCustomer(member);
			// Saving before the throw keeps the new customer on the ticket for the retry.
			OrderController.saveOrder(ticket);
			if (settleTicketProcessor != null) {
				settleTicketProcessor.doInformListenerPaymentUpdate();
			}
			throw new CustomerSelectionChangeException(POSConstants.CUSTOMER + " " + member.getName() + " " + Messages.getString("PaymentView.57")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return member;
	}
	
	
	public String getId() {
		return "CREDIT BOOK"; //$NON-NLS-1$
	}

	/**
	 * No balance change is made after settlement for credit book payments.
	 */
	@Override
	public void paymentDone(PosTransaction transaction, Session session) {
	}

	/**
	 * Returns the amount that refundTicket reports, or null when the type dialog is cancelled; any
	 * failure rolls back the transaction and is rethrown.
	 */
	public Double doRefund(Ticket ticket, List<PosTransaction> selectedTransactions) throws Exception {
		Session session = null;
		Transaction tx = null;

		try {
			Customer member = doSetMember(ticket);
			
			// Reloads the order type by id through DataProvider to read its configured credit book
			// types.
			OrderType orderType = DataProvider.get().getOrderTypeById(ticket.getOrderType().getId());
			List<CreditBookType> creditBookTypes = orderType.getCreditBookTypes();
			if(creditBookTypes == null || creditBookTypes.isEmpty()) {
				creditBookTypes = orderType.getCreditBookTypes();
			}
			
			if(creditBookTypes == null || creditBookTypes.isEmpty()) {
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.7"));  //$NON-NLS-1$
			}			
			CBTBtnwiseSelectionDialog dialog  = new CBTBtnwiseSelectionDialog(member, creditBookTypes);
					
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setSize(PosUIManager.getSize(700, 500));
			dialog.open();

			if (dialog.isCanceled())
				return null;
			
			CreditBookType creditBookType = dialog.getSelectedCreditBooktype();

		
			// The refundable amount, taken from the base class, is both the dialog's default and
			// the upper limit checked below.
			double refundableAmount = getRefundableAmount(ticket);
			double refundAmount = NumberSelectionDialog2.takeDoubleInput(Messages.getString("CreditBookPaymentPlugin.9"), refundableAmount); //$NON-NLS-1$

			// Zero or negative input is rejected, and anything above the limit is rejected with
			// the rounded limit in the message.
			if (refundAmount <= 0) {
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.10")); //$NON-NLS-1$
			}

			if (refundAmount > refundableAmount) {
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.11") + NumberUtil.round(refundableAmount)); //$NON-NLS-1$
			}

			double totalTransactionTaxAmount = calculateTaxAmount(ticket);
			// Tax is refunded in proportion to the share of the paid amount. For example, tax 10,
			// paid 100 and refund 40 give 4.00.
			Double refundTaxAmount = NumberUtil.roundToTwoDigit(totalTransactionTaxAmount * refundAmount / ticket.getPaidAmount());

			// All refund writes use this session, are committed together, are rolled back in the
			// catch and are closed in the finally.
			session = CreditBookDAO.getInstance().createNewSession();
			tx = session.beginTransaction();

			PosTransactionService transactionService = PosTransactionService.getInstance();
			RefundTransaction refundTransaction = transactionService.createRefundTransaction(ticket, null, refundAmount, true);
			refundTransaction.setPaymentType(PaymentType.CREDIT_BOOK);
			refundTransaction.setCustomPaymentFieldName("CREDIT BOOK ID");
			refundTransaction.setCustomPaymentRef(creditBookType.getId());
			
			User currentUser = Application.getCurrentUser();
			refundTransaction.setCustomerId(ticket.getCustomerId());
			refundTransaction.setUser(ticket.getOwner());
			
			buildJournalHistory(ticket, creditBookType);
			// Does the refund bookkeeping inside the open session; its return value is what this
			// method returns.
			double refundedAmount = transactionService.refundTicket(ticket, refundTransaction, refundAmount, refundTaxAmount, currentUser, session);
			if (ticket.getCustomer() == null) {
				ticket.setCustomer(member);
				TicketDAO.getInstance().update(ticket, session);
			}

			tx.commit();
		
			return refundedAmount;
		} catch (Exception e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * The type is formatted through its toString, next to the member balance.
	 */
	private void buildJournalHistory(Ticket ticket, CreditBookType creditBookType) {
		// Journal History
		String description = String.format("Credit book types: %s, Balance: %s", 
				creditBookType, creditBookType.getMemberBalance());
		ticket.addEvent("Credit book selected", description);
	}
	
	@Override
	public void voidPayment(PosTransaction transaction, Session session) {
	}
	
	public String getProductName() {
		return getName();
	}
}

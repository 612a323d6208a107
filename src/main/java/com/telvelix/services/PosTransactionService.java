package com.telvelix.services;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.model.ActionHistory;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;

/**
 * Stores the money of a ticket: a payment (settle) or a refund, with the ticket's paid, due and
 * refund amounts brought up to date, in one database transaction.
 */
public class PosTransactionService {
	private static final PosTransactionService instance = new PosTransactionService();

	public static PosTransactionService getInstance() {
		return instance;
	}

	public void settleTicket(Ticket ticket, PosTransaction transaction, User currentUser) throws Exception {
		settleTicket(ticket, transaction, currentUser, null);
	}

	/**
	 * Adds the payment to the ticket and saves both; the ticket is paid (and closed) once nothing is
	 * due. The payment method's post-payment work runs in the same session.
	 */
	public void settleTicket(Ticket ticket, PosTransaction transaction, User currentUser, PostPaymentProcessor postPaymentProcessor) throws Exception {
		Transaction tx = null;
		boolean paymentAdded = false;
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			tx = session.beginTransaction();
			// A new ticket is saved first, so it exists before the payment is tied to it.
			if (ticket.getId() == null) {
				TicketDAO.getInstance().saveOrUpdate(ticket, session);
			}
			// A settle is always treated as made at the current terminal.
			populateTransaction(ticket, transaction, currentUser, true);
			// A payment with no type counts as CREDIT; refunds are created as DEBIT.
			if (transaction.getTransactionType() == null) {
				transaction.setTransactionType(TransactionType.CREDIT.name());
			}
			ticket.addTotransactions(transaction);
			ticket.setPaidAmount(NumberUtil.round(ticket.getPaidAmount() + transaction.getAmount()));
			// Set once the paid amount has grown, so the catch takes the payment back out only if
			// it went in.
			paymentAdded = true;
			// The price is recalculated after the paid amount changes, so the due amount checked
			// next is current.
			ticket.calculatePrice();
			// A due of zero (within isZero's tolerance) or below it, as with overpayment, marks
			// the ticket paid and closed.
			if (NumberUtil.isZero(ticket.getDueAmount()) || ticket.getDueAmount() < 0) {
				ticket.setPaid(true);
				ticket.setClosed(true);
				ticket.setClosingDate(new Date());
			}
			ticket.addEvent(ActionHistory.SETTLE_CHECK, "Amount: " + NumberUtil.formatNumber(transaction.getAmount()) + ", Payment type: " //$NON-NLS-1$ //$NON-NLS-2$
					+ transaction.getPaymentTypeString() + ", Due: " + NumberUtil.formatNumber(ticket.getDueAmount())); //$NON-NLS-1$
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
			// Service items are processed only once the ticket is paid, and in the same session,
			// so their failure rolls the payment back too.
			if (Boolean.TRUE.equals(ticket.isPaid())) {
				for (TicketItem item : ticket.getTicketItems()) {
					if (item.isService()) {
						new ServiceProcessor().prcocess(item, ticket, transaction, session);
					}
				}
			}
			if (postPaymentProcessor != null) {
				postPaymentProcessor.paymentDone(transaction, session);
			}
			// The commit comes last. An exception anywhere before it, including in the processors,
			// rolls everything back.
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			// The in-memory ticket is restored to match the rolled-back database: the payment is
			// removed and the paid amount reduced. Paid and closed are cleared, prices are
			// recalculated, and the exception is rethrown.
			ticket.getTransactions().remove(transaction);
			if (paymentAdded) {
				ticket.setPaidAmount(NumberUtil.round(ticket.getPaidAmount() - (transaction.getAmount() == null ? 0 : transaction.getAmount())));
			}
			ticket.setPaid(false);
			ticket.setClosed(false);
			ticket.calculatePrice();
			throw e;
		}
	}

	public RefundTransaction createRefundTransaction(Ticket ticket, PaymentType paymentType, double amount, boolean fromCurrentTerminal) {
		// Made by the current user.
		return createRefundTransaction(ticket, paymentType, amount, fromCurrentTerminal, DataProvider.get().getCurrentUser());
	}

	/**
	 * A refund (money paid out) of the ticket, not yet stored. Made at the current terminal, it gets
	 * the terminal, the outlet, the open store session and the user's open cash drawer.
	 */
	public RefundTransaction createRefundTransaction(Ticket ticket, PaymentType paymentType, double amount, boolean fromCurrentTerminal, User user) {
		RefundTransaction transaction = new RefundTransaction();
		transaction.setPaymentType(paymentType);
		// DEBIT marks money paid out. The tender equals the amount.
		transaction.setTransactionType(TransactionType.DEBIT.name());
		transaction.setAmount(amount);
		transaction.setTenderAmount(amount);
		transaction.setCustomerId(ticket.getCustomerId());
		populateTransaction(ticket, transaction, user, fromCurrentTerminal);
		return transaction;
	}

	/**
	 * Adds the refund (amount and its tax share) to the ticket and saves it in the caller's session;
	 * returns the amount refunded.
	 */
	public double refundTicket(Ticket ticket, RefundTransaction refundTransaction, double refundAmount, Double refundTaxAmount, User currentUser,
			Session session) {
		// The amount and tender are overwritten with refundAmount, replacing the values set at
		// creation.
		refundTransaction.setAmount(refundAmount);
		refundTransaction.setTenderAmount(refundAmount);
		if (refundTaxAmount != null) {
			refundTransaction.setTaxAmount(refundTaxAmount);
		}
		// A user already on the refund is kept.
		if (refundTransaction.getUserId() == null) {
			refundTransaction.setUser(currentUser);
		}
		ticket.addTotransactions(refundTransaction);
		// The refund amount is recalculated before the price, so the due amount reflects this
		// refund.
		ticket.calculateRefundAmount();
		ticket.calculatePrice();
		ticket.addEvent("Return", "Refund amount: " + NumberUtil.formatNumber(refundAmount) + ", Refund transaction type: " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ refundTransaction.getPaymentTypeString());
		// Saved in the caller's session with no commit here; the caller owns the database
		// transaction.
		TicketDAO.getInstance().saveOrUpdate(ticket, session);
		return refundAmount;
	}

	private void populateTransaction(Ticket ticket, PosTransaction transaction, User user, boolean fromCurrentTerminal) {
		transaction.setTicket(ticket);
		// A time, customer or user already on the transaction is kept; only missing ones are
		// filled.
		if (transaction.getTransactionTime() == null) {
			transaction.setTransactionTime(new Date());
		}
		if (transaction.getCustomerId() == null) {
			transaction.setCustomerId(ticket.getCustomerId());
		}
		if (user != null && transaction.getUserId() == null) {
			transaction.setUser(user);
		}
		// Away from the current terminal, no terminal, outlet, store session or drawer is set.
		if (!fromCurrentTerminal) {
			return;
		}
		transaction.setTerminal(DataProvider.get().getCurrentTerminal());
		transaction.setOutletId(DataProvider.get().getCurrentOutletId());
		transaction.setStoreSessionId(DataProvider.get().getStoreSessionId());
		// A drawer already set is kept. A user with no open drawer leaves it empty.
		if (user != null && transaction.getCashDrawerId() == null) {
			CashDrawer drawer = user.getCurrentCashDrawer();
			if (drawer != null) {
				transaction.setCashDrawer(drawer);
			}
		}
	}
}

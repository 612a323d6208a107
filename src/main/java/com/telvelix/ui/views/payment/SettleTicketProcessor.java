package com.telvelix.ui.views.payment;

import java.util.Vector;

import com.telvelix.CustomerSelectionChangeException;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.payment.AbstractPaymentPlugin;
import com.telvelix.payment.PaymentListener;
import com.telvelix.services.PosTransactionService;
import com.telvelix.services.PostPaymentProcessor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.DrawerUtil;

/**
 * Takes the payments of one ticket: by cash, or through a payment plugin, which hands its payment
 * back to {@link #settleTicket}. The listeners learn when the ticket is paid or partly paid.
 */
public class SettleTicketProcessor {
	/**
	 * Listeners are called in the order they were added.
	 */
	private final Vector<PaymentListener> paymentListeners = new Vector<>(3);
	private final User currentUser;
	private Ticket ticket;

	public SettleTicketProcessor(User currentUser) {
		this.currentUser = currentUser;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void addPaymentListener(PaymentListener listener) {
		paymentListeners.add(listener);
	}

	public void removePaymentListener(PaymentListener listener) {
		paymentListeners.remove(listener);
	}

	/**
	 * Pays the ticket with cash: the drawer opens, the tendered money pays at most the due amount.
	 */
	public void doSettle(PaymentType paymentType, double tenderAmount) throws Exception {
		if (paymentType == PaymentType.CASH) {
			// The drawer opens before the transaction is created or stored, so it opens even if
			// storing then fails.
			DrawerUtil.kickDrawer();
		}
		PosTransaction transaction = paymentType.createTransaction(ticket, tenderAmount);
		// Cash is taken at once, so the transaction is stored as captured, unlike a card
		// authorization that still needs a capture.
		transaction.setCaptured(true);
		settleTicket(transaction, null);
	}

	/**
	 * Pays the ticket through the plugin. When the plugin has just set the ticket's customer, the
	 * cashier is told and pays again.
	 */
	public void doSettle(AbstractPaymentPlugin plugin, double tenderAmount) throws Exception {
		try {
			plugin.pay(ticket, tenderAmount, this);
		} catch (CustomerSelectionChangeException e) {
			// Only the message is shown, and nothing is paid in this call; the cashier pays again.
			POSMessageDialog.showMessage(e.getMessage());
		}
	}

	/**
	 * Stores the payment on the ticket; the payment method's processor does its part in the same
	 * database transaction.
	 */
	public void settleTicket(PosTransaction transaction, PostPaymentProcessor postPaymentProcessor) throws Exception {
		// The ticket's paid flag is read after the service has stored the payment: when it is paid
		// the listeners are told it is done, otherwise that its data changed.
		PosTransactionService.getInstance().settleTicket(ticket, transaction, currentUser, postPaymentProcessor);
		if (Boolean.TRUE.equals(ticket.isPaid())) {
			doInformListenerPaymentDone();
		}
		else {
			doInformListenerPaymentUpdate();
		}
	}

	public void doInformListenerPaymentDone() {
		for (PaymentListener listener : paymentListeners) {
			listener.paymentDone();
		}
	}

	public void doInformListenerPaymentUpdate() {
		for (PaymentListener listener : paymentListeners) {
			listener.paymentDataChanged();
		}
	}

	public void cancelPayment() {
		for (PaymentListener listener : paymentListeners) {
			listener.paymentCanceled();
		}
	}
}

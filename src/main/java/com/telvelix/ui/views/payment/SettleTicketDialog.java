/*
 * Opens a modal settle screen for one ticket: an order view of the ticket in the centre and a
 * PaymentView on the right. Both are driven by one SettleTicketProcessor created for the current
 * user. The dialog registers itself as the processor's listener before the payment view is built,
 * so every settle result comes back here. A full payment closes it as not canceled, a partial one
 * refreshes both views, and a cancel closes it as canceled.
 */
package com.telvelix.ui.views.payment;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import com.telvelix.main.Application;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.payment.PaymentListener;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.OrderInfoView;

/**
 * The settle screen of one ticket: the ticket beside the payment view. It closes (not canceled)
 * once the ticket is paid, and closes canceled when the cashier cancels.
 */
public class SettleTicketDialog extends POSDialog implements PaymentListener {
	private final Ticket ticket;
	private final SettleTicketProcessor settleTicketProcessor;
	private final PaymentView paymentView;
	private final OrderInfoView ticketView;

	public SettleTicketDialog(Ticket ticket, User currentUser) {
		super(Application.getPosWindow(), true);
		this.ticket = ticket;
		setTitle(ticket.getTicketIdDisplay());
		settleTicketProcessor = new SettleTicketProcessor(currentUser);
		settleTicketProcessor.setTicket(ticket);
		// This registration is what lets paymentDone, paymentDataChanged and paymentCanceled below
		// react to settles started from the payment view.
		settleTicketProcessor.addPaymentListener(this);

		ticketView = new OrderInfoView(java.util.Collections.singletonList(ticket));
		paymentView = new PaymentView(settleTicketProcessor, this);
		paymentView.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(new JScrollPane(ticketView), BorderLayout.CENTER);
		getContentPane().add(paymentView, BorderLayout.EAST);
	}

	public Ticket getTicket() {
		return ticket;
	}

	public SettleTicketProcessor getSettleTicketProcessor() {
		return settleTicketProcessor;
	}

	public PaymentView getPaymentView() {
		return paymentView;
	}

	public void updateView() {
		ticketView.updateView();
		paymentView.updateView();
	}

	public void openUndecoratedFullScreen() {
		// Must come before the dialog is opened, since Swing refuses to change decoration once a
		// window is displayable.
		setUndecorated(true);
		openFullScreen();
	}

	@Override
	public void paymentDone() {
		setCanceled(false);
		dispose();
	}

	@Override
	public void paymentDataChanged() {
		updateView();
	}

	@Override
	public void paymentCanceled() {
		setCanceled(true);
		dispose();
	}
}

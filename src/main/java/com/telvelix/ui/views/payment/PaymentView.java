/*
 * Shows the ticket's total, paid and due amounts with an editable tender amount, and turns each
 * payment button into a settle call on the shared SettleTicketProcessor. Every payment goes
 * through pay(), which refuses a tender of zero or less, runs the settle, shows any exception, and
 * then refreshes the amounts so the tender again defaults to what is still due. The cancel button
 * only tells the processor, whose listeners close the screen. The tax-exempt button runs an action
 * that is given the ticket, the dialog and this view.
 */
package com.telvelix.ui.views.payment;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.actions.TaxExemptAction;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Ticket;
import com.telvelix.payment.AbstractPaymentPlugin;
import com.telvelix.payment.MemberPaymentPlugin;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * The payment part of the settle screen: the ticket's total, paid and due amounts, the tendered
 * amount (the due amount to start with), and a button for each way of paying: cash and each
 * payment plugin.
 */
public class PaymentView extends JPanel {
	private final SettleTicketProcessor settleTicketProcessor;
	private final SettleTicketDialog settleTicketDialog;
	private final JLabel lblTotal = new JLabel();
	private final JLabel lblPaid = new JLabel();
	private final JLabel lblDue = new JLabel();
	private final JTextField tfTenderAmount = new JTextField(10);

	public PaymentView(SettleTicketProcessor settleTicketProcessor, SettleTicketDialog settleTicketDialog) {
		super(new BorderLayout(5, 5));
		this.settleTicketProcessor = settleTicketProcessor;
		this.settleTicketDialog = settleTicketDialog;

		JPanel amountPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		amountPanel.add(new JLabel(POSConstants.TOTAL));
		amountPanel.add(lblTotal);
		amountPanel.add(new JLabel(Messages.getString("PaymentView.paid"))); //$NON-NLS-1$
		amountPanel.add(lblPaid);
		amountPanel.add(new JLabel(POSConstants.TICKET_LIST_COLUMN_DUE));
		amountPanel.add(lblDue);
		amountPanel.add(new JLabel(Messages.getString("PaymentView.tender"))); //$NON-NLS-1$
		amountPanel.add(tfTenderAmount);
		add(amountPanel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		PosButton btnCash = new PosButton(PaymentType.CASH.getDisplayString());
		// The tender is read when the button is pressed, not when the button is built, so whatever
		// the cashier typed counts.
		btnCash.addActionListener(e -> pay(() -> settleTicketProcessor.doSettle(PaymentType.CASH, getTenderAmount())));
		buttonPanel.add(btnCash);
		// Plugin buttons are built once, at construction; the member payment button always comes
		// last.
		for (AbstractPaymentPlugin plugin : getPaymentPlugins()) {
			PosButton btnPlugin = new PosButton(plugin.getName());
			btnPlugin.addActionListener(e -> pay(() -> settleTicketProcessor.doSettle(plugin, getTenderAmount())));
			buttonPanel.add(btnPlugin);
		}
		PosButton btnTaxExempt = new PosButton(new TaxExemptAction(settleTicketProcessor.getTicket(), settleTicketDialog, this));
		btnTaxExempt.setText(Messages.getString("PaymentView.taxExempt")); //$NON-NLS-1$
		buttonPanel.add(btnTaxExempt);
		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.addActionListener(e -> settleTicketProcessor.cancelPayment());
		buttonPanel.add(btnCancel);
		add(buttonPanel, BorderLayout.CENTER);

		updateView();
	}

	/**
	 * The payment plugins the settle screen offers: those found by the plugin loader (a plugin that
	 * requires a licence only with a valid one) and the member account payment.
	 */
	public static List<AbstractPaymentPlugin> getPaymentPlugins() {
		List<AbstractPaymentPlugin> plugins = new ArrayList<>();
		for (FloreantPlugin plugin : ExtensionManager.getPlugins(AbstractPaymentPlugin.class)) {
			// A plugin that needs no licence is always offered; one that needs a licence is
			// offered only when it has a valid one.
			if (!plugin.requireLicense() || plugin.hasValidLicense()) {
				plugins.add((AbstractPaymentPlugin) plugin);
			}
		}
		// Added after the loader's plugins and outside the licence check, so it is offered every
		// time.
		plugins.add(new MemberPaymentPlugin());
		return plugins;
	}

	public double getTenderAmount() {
		return POSUtil.parseDouble(tfTenderAmount.getText());
	}

	public void setTenderAmount(double amount) {
		tfTenderAmount.setText(NumberUtil.toString(amount));
	}

	public void updateView() {
		Ticket ticket = settleTicketProcessor.getTicket();
		lblTotal.setText(NumberUtil.formatNumber(ticket.getTotalAmount()));
		lblPaid.setText(NumberUtil.formatNumber(ticket.getPaidAmount()));
		lblDue.setText(NumberUtil.formatNumber(ticket.getDueAmount()));
		// Each refresh overwrites the tender with the due amount and discards what was typed; for
		// example, after 30 is paid on a 100 ticket, both due and tender show 70.
		setTenderAmount(ticket.getDueAmount());
	}

	private void pay(Payment payment) {
		// Zero and negative tenders never reach the processor.
		if (getTenderAmount() <= 0) {
			POSMessageDialog.showError(this, Messages.getString("PaymentView.invalidAmount")); //$NON-NLS-1$
			return;
		}
		try {
			payment.pay();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
		// Runs after a failure too, so the amounts shown follow the ticket's state whatever the
		// settle did.
		updateView();
	}

	/**
	 * Lets the button lambdas throw checked exceptions, so pay() can catch them all in one place.
	 */
	private interface Payment {
		void pay() throws Exception;
	}
}

/*
 * Shows the summed due of the payables beside a tender field. A press of a payment-type button
 * becomes SettleProcessor.doSettle with that type and the tendered amount. setPayableList
 * refreshes the due label and resets the tender field to the due, and the Cancel button goes
 * straight to the processor's cancelPayment. The panel checks only that the tender is above zero,
 * and errors thrown while settling come back as error dialogs.
 */
package com.telvelix.payment.common;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.PaymentType;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * The payment panel of the settle dialog for payables (bills): the total due over the payables, the
 * tendered amount (the due to start with) and a button for each way of paying.
 */
public class PayView extends JPanel {
	/**
	 * Buttons follow this order in a two-column grid; with Cancel added, that makes six buttons in
	 * three rows.
	 */
	private static final PaymentType[] PAYMENT_TYPES = { PaymentType.CASH, PaymentType.CUSTOM_PAYMENT, PaymentType.CREDIT_CARD,
			PaymentType.DEBIT_CARD, PaymentType.GIFT_CERTIFICATE };

	private final SettleProcessor settleProcessor;
	private final SettleDialog settleDialog;
	private List<Payable> payables = new ArrayList<>();
	private final JLabel lblDue = new JLabel();
	private final JTextField tfTenderAmount = new JTextField(10);

	public PayView(SettleProcessor settleProcessor, SettleDialog settleDialog) {
		super(new BorderLayout(5, 5));
		this.settleProcessor = settleProcessor;
		this.settleDialog = settleDialog;

		JPanel amountPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		amountPanel.add(new JLabel(POSConstants.TICKET_LIST_COLUMN_DUE));
		amountPanel.add(lblDue);
		amountPanel.add(new JLabel(Messages.getString("PaymentView.tender"))); //$NON-NLS-1$
		amountPanel.add(tfTenderAmount);
		add(amountPanel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		for (PaymentType paymentType : PAYMENT_TYPES) {
			PosButton button = new PosButton(paymentType.getDisplayString());
			button.addActionListener(e -> pay(paymentType));
			buttonPanel.add(button);
		}
		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.addActionListener(e -> settleProcessor.cancelPayment());
		buttonPanel.add(btnCancel);
		add(buttonPanel, BorderLayout.CENTER);
	}

	public SettleDialog getSettleDialog() {
		return settleDialog;
	}

	public void setPayableList(List<Payable> payables) {
		// A null list becomes an empty one, so getDueAmount never meets null and sums to 0; a
		// non-null list is kept as the same object, not copied.
		this.payables = payables == null ? new ArrayList<>() : payables;
		updateView();
	}

	public double getDueAmount() {
		return payables.stream().mapToDouble(p -> p.getDueValue()).sum();
	}

	public double getTenderAmount() {
		return POSUtil.parseDouble(tfTenderAmount.getText());
	}

	public void updateView() {
		double due = getDueAmount();
		lblDue.setText(NumberUtil.formatNumber(due));
		// The tender field is overwritten with the due each time, so anything typed before a
		// refresh is lost.
		tfTenderAmount.setText(NumberUtil.toString(due));
	}

	private void pay(PaymentType paymentType) {
		double tender = getTenderAmount();
		// Zero or negative tenders stop here; an amount above the due passes on unchanged to the
		// processor.
		if (tender <= 0) {
			POSMessageDialog.showError(this, Messages.getString("PaymentView.invalidAmount")); //$NON-NLS-1$
			return;
		}
		try {
			settleProcessor.doSettle(paymentType, tender);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}

/*
 * Shows the amounts of a finished payment in a two-column label grid. Callers store each amount
 * with its setter, then call updateView to rebuild the grid; the setters alone change nothing on
 * screen. Calling updateView before open lets open's pack size the dialog to the rows. The OK
 * button marks the dialog accepted and closes it, and the transactions passed in are only held for
 * getTransactions.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.PosTransaction;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * Shown after a payment: what was due, tendered and paid, the change, and what is still due.
 */
public class TransactionCompletionDialog extends POSDialog {
	/**
	 * Kept as given, for callers to read back; nothing in this dialog reads them.
	 */
	private final List<PosTransaction> transactions;
	/**
	 * With zero rows GridLayout adds as many rows as there are label pairs, two cells per row.
	 */
	private final JPanel amountPanel = new JPanel(new GridLayout(0, 2, 10, 5));
	/**
	 * Every amount stays 0.0 until its setter is called, so an amount that is not set shows as
	 * zero.
	 */
	private double tenderedAmount;
	private double totalAmount;
	private double paidAmount;
	private double dueAmount;
	private double gratuityAmount;
	private double changeAmount;
	private double cashoutAmount;
	private double feeAmount;

	public TransactionCompletionDialog(List<PosTransaction> transactions) {
		super(POSUtil.getFocusedWindow(), Messages.getString("TransactionCompletionDialog.title")); //$NON-NLS-1$
		this.transactions = transactions;
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(amountPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton btnOk = new JButton(POSConstants.OK);
		// Only this button accepts; closing the window leaves canceled at true.
		btnOk.addActionListener(e -> {
			setCanceled(false);
			dispose();
		});
		buttonPanel.add(btnOk);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public List<PosTransaction> getTransactions() {
		return transactions;
	}

	public void updateView() {
		// Clearing first lets updateView be called again without stacking a second set of rows.
		amountPanel.removeAll();
		row(POSConstants.TOTAL, totalAmount);
		row(Messages.getString("TransactionCompletionDialog.tendered"), tenderedAmount); //$NON-NLS-1$
		row(Messages.getString("TransactionCompletionDialog.paid"), paidAmount); //$NON-NLS-1$
		// Gratuity, cash-out and fee rows appear only when NumberUtil.isZero says they are not
		// zero; total, tendered, paid, due and change always appear.
		if (!NumberUtil.isZero(gratuityAmount)) {
			row(Messages.getString("TransactionCompletionDialog.gratuity"), gratuityAmount); //$NON-NLS-1$
		}
		if (!NumberUtil.isZero(cashoutAmount)) {
			row(Messages.getString("TransactionCompletionDialog.cashout"), cashoutAmount); //$NON-NLS-1$
		}
		if (!NumberUtil.isZero(feeAmount)) {
			row(Messages.getString("TransactionCompletionDialog.fee"), feeAmount); //$NON-NLS-1$
		}
		row(POSConstants.TICKET_LIST_COLUMN_DUE, dueAmount);
		row(Messages.getString("TransactionCompletionDialog.change"), changeAmount); //$NON-NLS-1$
		// The panel's components were replaced, so the layout has to be recalculated for the new
		// rows to show.
		amountPanel.revalidate();
	}

	/**
	 * Adds one label and its formatted amount, filling exactly one grid row.
	 */
	private void row(String label, double amount) {
		amountPanel.add(new JLabel(label));
		amountPanel.add(new JLabel(NumberUtil.formatNumber(amount)));
	}

	public void setTenderedAmount(double tenderedAmount) {
		this.tenderedAmount = tenderedAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setDueAmount(double dueAmount) {
		this.dueAmount = dueAmount;
	}

	public void setGratuityAmount(double gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
	}

	public void setChangeAmount(double changeAmount) {
		this.changeAmount = changeAmount;
	}

	public void setCashoutAmount(double cashoutAmount) {
		this.cashoutAmount = cashoutAmount;
	}

	public void setFeeAmount(double feeAmount) {
		this.feeAmount = feeAmount;
	}
}

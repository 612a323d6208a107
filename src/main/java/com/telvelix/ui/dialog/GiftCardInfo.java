/*
 * Lays out a title, a two-column grid of label and value rows and a Close button in the dialog's
 * border layout; each row comes from addRow with a message key and a text value.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.model.GiftCard;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.NumberUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The details of one gift card: number, owner, balance, face value and its dates.
 */
public class GiftCardInfo extends POSDialog {

	public GiftCardInfo(GiftCard card) {
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("GiftCard")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		JPanel panel = new JPanel(new MigLayout("wrap 2", "[right]20px[grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addRow(panel, "CardNumber", card.getCardNumber()); //$NON-NLS-1$
		addRow(panel, "GiftCardInfo.owner", card.getOwnerName()); //$NON-NLS-1$
		// Money values are formatted as currency before they reach addRow.
		addRow(panel, "GiftCardInfo.balance", NumberUtil.getCurrencyFormat(card.getBalance())); //$NON-NLS-1$
		addRow(panel, "GiftCardInfo.faceValue", NumberUtil.getCurrencyFormat(card.getFaceValue())); //$NON-NLS-1$
		addRow(panel, "GiftCardInfo.batch", card.getBatchNo()); //$NON-NLS-1$
		// Dates go through format, so a missing date shows as an empty value.
		addRow(panel, "GiftCardInfo.issueDate", format(card.getIssueDate())); //$NON-NLS-1$
		addRow(panel, "GiftCardInfo.activationDate", format(card.getActivationDate())); //$NON-NLS-1$
		addRow(panel, "GiftCardInfo.expiryDate", format(card.getExpiryDate())); //$NON-NLS-1$
		add(panel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new MigLayout("al center")); //$NON-NLS-1$
		buttonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("Close")))); //$NON-NLS-1$
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void addRow(JPanel panel, String labelKey, String value) {
		// The label text is the localized key plus a colon, and the raw key becomes the value
		// label's component name, so a row's value can be found by its key.
		panel.add(new JLabel(Messages.getString(labelKey) + ":")); //$NON-NLS-1$
		// Null values, such as a card with no owner, show as empty text.
		JLabel valueLabel = new JLabel(value == null ? "" : value); //$NON-NLS-1$
		valueLabel.setName(labelKey);
		panel.add(valueLabel);
	}

	private String format(Date date) {
		return date == null ? "" : DateUtil.formatDateWithTime(date); //$NON-NLS-1$
	}
}

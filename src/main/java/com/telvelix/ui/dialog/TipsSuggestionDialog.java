/*
 * Adds or edits a tip suggestion as a percentage plus a sort order. It extends POSDialog directly
 * and builds its own OK and Cancel buttons. OK checks the percentage and only then clears canceled
 * and closes. Cancel just disposes, leaving canceled true. Callers can prefill the fields with the
 * setters, and after the dialog closes they read the result with getTipSuggestion.
 */
package com.telvelix.ui.dialog;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.TipSuggestion;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Enters a tip suggestion of the receipt: its percentage and its place in the list. A percentage
 * of zero or less, or one another suggestion already has, is refused.
 */
public class TipsSuggestionDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final DoubleTextField tfPercentage = new DoubleTextField(10);
	private final IntegerTextField tfSortOrder = new IntegerTextField(10);
	/**
	 * Percentages already used by other suggestions; null skips the duplicate check.
	 */
	private final List<Double> otherPercentages;

	public TipsSuggestionDialog(String title, List<Double> otherPercentages) {
		super(POSUtil.getFocusedWindow(), title);
		this.otherPercentages = otherPercentages;
		JPanel panel = new JPanel(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(new JLabel(Messages.getString("TipsSuggestionDialog.percentage"))); //$NON-NLS-1$
		panel.add(tfPercentage, "growx, wrap"); //$NON-NLS-1$
		panel.add(new JLabel(Messages.getString("TipsSuggestionDialog.sortOrder"))); //$NON-NLS-1$
		panel.add(tfSortOrder, "growx, wrap"); //$NON-NLS-1$
		JButton okButton = new JButton(POSConstants.OK);
		// OK may leave the dialog open, since doOk returns early on an invalid percentage.
		okButton.addActionListener(e -> doOk());
		JButton cancelButton = new JButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> dispose());
		panel.add(okButton, "span, split 2, right"); //$NON-NLS-1$
		panel.add(cancelButton);
		setContentPane(panel);
	}

	private void doOk() {
		double percentage = tfPercentage.getDoubleOrZero();
		// A percentage of 0 or below is refused, and so is anything getDoubleOrZero reads as 0.
		if (percentage <= 0) {
			POSMessageDialog.showError(this, Messages.getString("TipsSuggestionDialog.invalidPercentage")); //$NON-NLS-1$
			return;
		}
		// List.contains compares Double values exactly, so 15 and 15.0 count as the same, but
		// 15.0001 does not match 15.
		if (otherPercentages != null && otherPercentages.contains(percentage)) {
			POSMessageDialog.showError(this, Messages.getString("TipsSuggestionDialog.percentageExists")); //$NON-NLS-1$
			return;
		}
		// The inherited field is set directly here; this is the only path that marks the dialog
		// accepted.
		canceled = false;
		dispose();
	}

	public void setTipsPercentage(double percentage) {
		// The value is formatted by trimDecilamIfNotNeeded before it goes into the field.
		tfPercentage.setText(NumberUtil.trimDecilamIfNotNeeded(percentage));
	}

	public void setTipsSortOrder(int sortOrder) {
		tfSortOrder.setText(String.valueOf(sortOrder));
	}

	/**
	 * Builds a new object from the fields' current text each time, so the result is meaningful
	 * only after an accepted OK; the sort order is never checked.
	 */
	public TipSuggestion getTipSuggestion() {
		return new TipSuggestion(tfPercentage.getDoubleOrZero(), tfSortOrder.getInteger());
	}
}

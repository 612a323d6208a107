/*
 * Builds one label and count field per denomination, in DENOMINATIONS order; OK multiplies each
 * count by its denomination, sums the products and closes as accepted.
 */
package com.telvelix.ui.dialog;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import com.telvelix.Messages;
import com.telvelix.model.CashDrawer;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.util.NumberUtil;

/**
 * Detailed reconciliation of a drawer or staff bank: the count of each note and coin; the amount
 * counted is their sum.
 */
public class CashReconciliationDialog extends OkCancelOptionDialog {
	private static final double[] DENOMINATIONS = { 100, 50, 20, 10, 5, 2, 1, 0.5, 0.25, 0.1, 0.05, 0.01 };

	private final List<IntegerTextField> countFields = new ArrayList<>();
	private double totalReconcilieAmount;

	public CashReconciliationDialog(CashDrawer cashDrawer) {
		super(Messages.getString("CashReconciliationDialog.0")); //$NON-NLS-1$
		setTitle(Messages.getString("CashReconciliationDialog.0")); //$NON-NLS-1$
		getContentPanel().setLayout(new GridLayout(0, 2, 10, 5));
		for (double denomination : DENOMINATIONS) {
			getContentPanel().add(new JLabel(NumberUtil.formatNumber(denomination) + " x")); //$NON-NLS-1$
			IntegerTextField countField = new IntegerTextField(6);
			countFields.add(countField);
			getContentPanel().add(countField);
		}
	}

	@Override
	public void doOk() {
		double total = 0;
		// countFields.get(i) pairs with DENOMINATIONS[i] because the constructor added one field
		// per denomination in the same order; for example 3 twenties and 4 quarters give 60 + 1.0
		// = 61.0.
		for (int i = 0; i < DENOMINATIONS.length; i++) {
			total += countFields.get(i).getInteger() * DENOMINATIONS[i];
		}
		// Sums of doubles can drift (3 × 0.1 is 0.30000000000000004), so the total passes through
		// roundToTwoDigit before it is kept.
		totalReconcilieAmount = NumberUtil.roundToTwoDigit(total);
		setCanceled(false);
		dispose();
	}

	/**
	 * Stays 0 unless OK was pressed.
	 */
	public double getTotalReconcilieAmount() {
		return totalReconcilieAmount;
	}
}

/*
 * Asks for a quantity for one combo item. setComboItemTitle and setQuantity fill the dialog before
 * it opens, and getQuantity gives the result after it closes.
 */
package com.telvelix.ui.model;

import javax.swing.JLabel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Asks how many of a combo's item the combo holds; a quantity of zero or less is refused.
 */
public class ComboItemEntryDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JLabel itemNameLabel = new JLabel();
	private final DoubleTextField quantityField = new DoubleTextField(10);
	/**
	 * Holds the value from setQuantity until OK accepts a new one. After Cancel, getQuantity still
	 * returns the preset value, or null if none was set.
	 */
	private Double quantity;

	public ComboItemEntryDialog() {
		super(POSUtil.getFocusedWindow(), Messages.getString("ComboItemEntryDialog.title")); //$NON-NLS-1$
		getContentPanel().setLayout(new MigLayout("fillx", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getContentPanel().add(itemNameLabel, "span, wrap"); //$NON-NLS-1$
		getContentPanel().add(new JLabel(POSConstants.QTY));
		getContentPanel().add(quantityField, "growx"); //$NON-NLS-1$
		pack();
	}

	public void setComboItemTitle(String title) {
		itemNameLabel.setText(title);
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
		quantityField.setText(quantity == null ? "" : NumberUtil.trimDecilamIfNotNeeded(quantity, false)); //$NON-NLS-1$
	}

	public Double getQuantity() {
		return quantity;
	}

	@Override
	public void doOk() {
		// Any value of zero or less is refused, including the zero that getDoubleOrZero falls back
		// to. A value such as 2.5 is accepted and becomes the quantity.
		double value = quantityField.getDoubleOrZero();
		if (value <= 0) {
			POSMessageDialog.showError(this, Messages.getString("ComboItemEntryDialog.invalidQuantity")); //$NON-NLS-1$
			return;
		}
		quantity = value;
		setCanceled(false);
		dispose();
	}
}

/*
 * Reads one gratuity amount from a text field. doOk stores it and closes the dialog as not
 * canceled only when the text parses as a number that is zero or more; otherwise it shows an error
 * and the dialog stays open.
 */
package com.telvelix.ui.views.payment;

import java.awt.FlowLayout;

import javax.swing.JTextField;

import com.telvelix.Messages;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Asks for a gratuity (tip) amount; a negative or unreadable amount is refused.
 */
public class GratuityInputDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JTextField tfAmount = new JTextField(10);
	/**
	 * Stays 0 until OK succeeds.
	 */
	private double gratuityAmount;

	public GratuityInputDialog() {
		super(POSUtil.getFocusedWindow(), Messages.getString("GratuityInputDialog.title")); //$NON-NLS-1$
		setCaption(Messages.getString("GratuityInputDialog.title")); //$NON-NLS-1$
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(tfAmount);
	}

	@Override
	public void doOk() {
		try {
			double amount = Double.parseDouble(tfAmount.getText().trim());
			if (amount < 0) {
				// A negative amount is sent into the same catch as unparseable text, so both get
				// one error message and keep the dialog open; for example "-5" and "abc" are
				// refused while "0" and " 12.5 " are accepted.
				throw new NumberFormatException();
			}
			gratuityAmount = amount;
		} catch (NumberFormatException e) {
			POSMessageDialog.showError(this, Messages.getString("NumberSelectionDialog2.invalid")); //$NON-NLS-1$
			return;
		}
		setCanceled(false);
		dispose();
	}

	public double getGratuityAmount() {
		return gratuityAmount;
	}
}

/*
 * Asks for a PIN and accepts only the exact expected text; the caption names the e-mail address
 * passed in. A wrong entry shows an error, clears the field and keeps the dialog open. A match
 * stores the PIN, clears canceled and closes the dialog.
 */
package com.telvelix.ui.dialog;

import java.awt.FlowLayout;

import javax.swing.JPasswordField;

import com.telvelix.Messages;
import com.telvelix.util.POSUtil;

/**
 * Asks for the demo licence's PIN, sent to the licence holder's e-mail; only that PIN closes it
 * accepted.
 */
public class PinNumberInputDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JPasswordField tfPinNumber = new JPasswordField(12);
	/**
	 * Set once in the constructor and compared in doOk.
	 */
	private final String expectedPinNumber;
	private String pinNumber;

	public PinNumberInputDialog(String expectedPinNumber, String holderEmail) {
		super(POSUtil.getFocusedWindow(), Messages.getString("PinNumberInputDialog.title")); //$NON-NLS-1$
		this.expectedPinNumber = expectedPinNumber;
		setTitle(Messages.getString("PinNumberInputDialog.title")); //$NON-NLS-1$
		setCaption(String.format(Messages.getString("PinNumberInputDialog.caption"), holderEmail)); //$NON-NLS-1$
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(tfPinNumber);
	}

	@Override
	public void doOk() {
		// The comparison is an exact string match, so surrounding spaces or any other difference
		// counts as wrong.
		String entered = new String(tfPinNumber.getPassword());
		if (!entered.equals(expectedPinNumber)) {
			POSMessageDialog.showError(this, Messages.getString("PinNumberInputDialog.wrongPin")); //$NON-NLS-1$
			tfPinNumber.setText(""); //$NON-NLS-1$
			return;
		}
		pinNumber = entered;
		setCanceled(false);
		dispose();
	}

	/**
	 * Stays null unless a matching PIN was entered.
	 */
	public String getPinNumber() {
		return pinNumber;
	}
}

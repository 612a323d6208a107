package com.pelbeno.common.ui;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * Messages of the shared (plugin and licence) screens, shown as the program's own.
 */
public class POSCommonMessageDialog {

	public static void showError(String message) {
		POSMessageDialog.showError(message);
	}

	public static void showError(String message, Throwable t) {
		POSMessageDialog.showError(message, t);
	}

	public static void showError(Component parent, String message, Throwable t) {
		POSMessageDialog.showError(parent, message, t);
	}

	public static void showMessage(String message) {
		POSMessageDialog.showMessage(message);
	}

	/**
	 * A yes/no question over the parent; the option texts given replace Yes and No.
	 */
	public static int showYesNoQuestionDialog(Component parent, String message, String title, String yesText, String noText) {
		// With neither text given, the program's own question dialog is used unchanged.
		if (yesText == null && noText == null) {
			return POSMessageDialog.showYesNoQuestionDialog(parent, message, title);
		}
		// A missing text falls back to the look-and-feel's Yes or No label, so one custom label
		// can be mixed with a default.
		Object[] options = { yesText == null ? UIManager.getString("OptionPane.yesButtonText") : yesText, //$NON-NLS-1$
				noText == null ? UIManager.getString("OptionPane.noButtonText") : noText }; //$NON-NLS-1$
		// Returns 0 (YES_OPTION) for the first option, 1 (NO_OPTION) for the second, and
		// CLOSED_OPTION if the dialog is closed.
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}
}

package com.telvelix.ui.dialog;

import java.awt.Component;

/**
 * Asks before something is deleted.
 */
public class ConfirmDeleteDialog {

	/**
	 * JOptionPane.YES_OPTION when the user agrees to delete.
	 */
	public static int showMessage(Component parent, String message, String title) {
		// Nothing is deleted here; the caller acts on the answer.
		return POSMessageDialog.showYesNoQuestionDialog(parent, message, title);
	}
}

package com.telvelix.swing;

import com.telvelix.mailservices.MailService;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Asks the user for a line of text in the program's own input dialog.
 */
public class PosOptionPane {

	public static String showInputDialog(String caption) {
		return showInputDialog(caption, null);
	}

	/**
	 * @return the typed text, or null when the user cancels.
	 */
	public static String showInputDialog(String caption, String initialValue) {
		GlobalInputDialog dialog = new GlobalInputDialog(POSUtil.getFocusedWindow());
		dialog.setCaption(caption);
		dialog.setInput(initialValue);
		// Sized to the caption and initial text before it shows.
		dialog.pack();
		dialog.open();
		if (dialog.isCanceled()) {
			return null;
		}
		return dialog.getInput();
	}

	/**
	 * Asks again until a valid e-mail address is typed; null when the user cancels.
	 */
	public static String showEmailInputDialog(String caption, String initialValue) {
		String email = initialValue;
		while (true) {
			// The rejected text is offered again so it can be corrected.
			email = showInputDialog(caption, email);
			if (email == null || MailService.isValidEmail(email.trim())) {
				// The trimmed text is both validated and returned, so surrounding spaces never
				// reach the caller.
				return email == null ? null : email.trim();
			}
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Invalid email! Please enter valid email."); //$NON-NLS-1$
		}
	}
}

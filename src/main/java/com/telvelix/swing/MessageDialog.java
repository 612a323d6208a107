/*
 * Shows editor error dialogs over the currently focused window through POSMessageDialog.
 */
package com.telvelix.swing;

import com.telvelix.POSConstants;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Error messages of the editors, shown over the window in use.
 */
public class MessageDialog {

	public static void showError(String message) {
		POSMessageDialog.showError(POSUtil.getFocusedWindow(), message);
	}

	public static void showError(String message, Throwable t) {
		POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, t);
	}

	public static void showError(Throwable t) {
		// A throwable without a message falls back to the shared ERROR_MESSAGE text.
		showError(t.getMessage() == null ? POSConstants.ERROR_MESSAGE : t.getMessage(), t);
	}
}

package com.telvelix.ui.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.ui.RefreshableView;
import com.telvelix.util.POSUtil;

/**
 * Messages, errors and yes/no questions, shown over the given window or the focused one.
 */
public class POSMessageDialog {

	public static void showError(String message) {
		showError(null, message, null);
	}

	public static void showError(String message, Throwable t) {
		showError(null, message, t);
	}

	public static void showError(Component parent, String message) {
		showError(parent, message, null);
	}

	public static void showError(Component parent, String message, Throwable t) {
		if (t != null) {
			// Errors and other non-Exception throwables are wrapped so the logger accepts them;
			// nothing is logged without a throwable.
			PosLog.error(POSMessageDialog.class, message, t instanceof Exception ? (Exception) t : new Exception(t));
		}
		JOptionPane.showMessageDialog(getParent(parent), message, Messages.getString("Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}

	public static void showMessage(String message) {
		showMessage(null, message);
	}

	public static void showMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(getParent(parent), message, Messages.getString("MessageDialog.0"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
	}

	/**
	 * Shows the message and asks whether to print; true for Print.
	 */
	public static boolean showMessageAndPromtToPrint(String message) {
		return showMessageAndPromtToPrint(com.telvelix.util.POSUtil.getFocusedWindow(), message);
	}

	public static boolean showMessageAndPromtToPrint(Component parent, String message) {
		// Only Print counts as true; Cancel and closing the dialog both answer false.
		return showYesNoQuestionDialog(parent, Messages.getString("MessageDialog.0"), message, Messages.getString("POSMessageDialog.print"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("CANCEL")) == JOptionPane.YES_OPTION; //$NON-NLS-1$
	}

	public static int showYesNoQuestionDialog(String message) {
		return showYesNoQuestionDialog(null, message, Messages.getString("CONFIRM")); //$NON-NLS-1$
	}

	public static int showYesNoQuestionDialog(Component parent, String message, String title) {
		return JOptionPane.showConfirmDialog(getParent(parent), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Asks a yes/no question whose buttons read yesText and noText; YES_OPTION for the first,
	 * NO_OPTION for the second, CLOSED_OPTION when the dialog is closed.
	 */
	public static int showYesNoQuestionDialog(Component parent, String title, String message, String yesText, String noText) {
		// showOptionDialog answers the button index, so the first button maps to YES_OPTION (0)
		// and the second to NO_OPTION (1).
		return JOptionPane.showOptionDialog(getParent(parent), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				new Object[] { yesText, noText }, yesText);
	}

	/**
	 * Asks with one button per option; answers the text of the button pressed, or null when the
	 * dialog is closed.
	 */
	public static String showOptionDialog(Component parent, String message, String title, String... options) {
		// At least one option is required: options[0] is the default button and throws on an empty
		// array.
		int option = JOptionPane.showOptionDialog(getParent(parent), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);
		// Closing answers CLOSED_OPTION (-1), which maps to null.
		return option < 0 ? null : options[option];
	}

	/**
	 * Says that another terminal changed the data meanwhile; its Reload button reloads the view.
	 */
	public static void showMessageDialogWithReloadButton(Component parent, RefreshableView view) {
		String reload = Messages.getString("POSMessageDialog.reload"); //$NON-NLS-1$
		int option = JOptionPane.showOptionDialog(getParent(parent), Messages.getString("POSMessageDialog.dataChanged"), Messages.getString("MessageDialog.0"), //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { reload, Messages.getString("CANCEL") }, reload); //$NON-NLS-1$
		// Index 0 is the Reload button; Cancel (1) or closing (-1) leaves the view as it is.
		if (option == 0) {
			view.refresh();
		}
	}

	private static Component getParent(Component parent) {
		return parent != null ? parent : POSUtil.getFocusedWindow();
	}
}

package com.pelbeno.common.ui;

import java.awt.Component;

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
}

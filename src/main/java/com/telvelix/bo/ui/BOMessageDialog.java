/*
 * Back-office error dialogs. Each overload passes its arguments unchanged to the matching
 * POSMessageDialog.showError, so errors look the same in both parts of the program.
 */
package com.telvelix.bo.ui;

import java.awt.Component;

import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * Messages of the back office; shown as the program's other messages are.
 */
public class BOMessageDialog {

	public static void showError(String message) {
		POSMessageDialog.showError(message);
	}

	/**
	 * The throwable's message becomes the text, so t must not be null.
	 */
	public static void showError(Throwable t) {
		POSMessageDialog.showError(t.getMessage(), t);
	}

	public static void showError(String message, Throwable t) {
		POSMessageDialog.showError(message, t);
	}

	public static void showError(Component parent, String message) {
		POSMessageDialog.showError(parent, message);
	}

	public static void showError(Component parent, String message, Throwable t) {
		POSMessageDialog.showError(parent, message, t);
	}
}

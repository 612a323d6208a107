package com.telvelix.util;

import java.lang.reflect.Method;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Helpers for the program's Swing widgets.
 */
public class PosGuiUtil {

	/**
	 * Selects the combo box item (a model with an id) whose id is the given one; with none, the
	 * selection stays as it is.
	 */
	public static void selectComboItemById(JComboBox comboBox, String id) {
		if (id == null) {
			return;
		}
		ComboBoxModel model = comboBox.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			// The id is compared by equals with what getId returns, so an item whose getId gives a
			// non-String never matches. Items without a public getId are skipped.
			if (item != null && id.equals(idOf(item))) {
				comboBox.setSelectedItem(item);
				return;
			}
		}
	}

	private static Object idOf(Object item) {
		try {
			Method getId = item.getClass().getMethod("getId"); //$NON-NLS-1$
			return getId.invoke(item);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Whether a modal dialog of the program is open now. */
	public static boolean isModalDialogShowing() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			// Only modal dialogs that are showing count; hidden or modeless ones do not.
			if (window instanceof java.awt.Dialog && window.isShowing() && ((java.awt.Dialog) window).isModal()) {
				return true;
			}
		}
		return false;
	}

	/** Asks how many guests the order is for; 0 when the question is cancelled. */
	public static int captureGuestNumber() {
		double guests = com.telvelix.ui.dialog.NumberSelectionDialog2.takeIntInput(com.telvelix.Messages.getString("PosGuiUtil.numberOfGuests"), 1); //$NON-NLS-1$
		// Any negative answer is reported as 0, and the cast drops a fraction.
		return guests < 0 ? 0 : (int) guests;
	}
}
